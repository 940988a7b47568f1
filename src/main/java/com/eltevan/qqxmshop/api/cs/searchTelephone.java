/*
 * Builds and runs one request per call, with the reply left in the base class. The four
 * getInstance overloads differ only in the parameters they put before connect. The two taking one
 * string or none also switch the method to GET first, since connect is what issues the request.
 */
package com.eltevan.qqxmshop.api.cs;

import com.eltevan.qqxmshop.api.HttpData;

public class searchTelephone extends CSData {
    private searchTelephone(int code) {
        super(code);
    }

    public static searchTelephone getInstance(int Code, String paracode, String cacheType){
        searchTelephone api = new searchTelephone(Code);
        api.putParameter("cacheType", cacheType);
        api.putParameter("paracode", paracode);

        api.connect();
        return api;
    }

    /**
     * This overload and the (Code, paracode, cacheType) one both take strings but differ in count,
     * so each call picks by the number of arguments.
     */
    public static searchTelephone getInstance(int Code, String Telephone, String verifyCode, String verifyCodeType){
        searchTelephone api = new searchTelephone(Code);
        api.putParameter("Telephone", Telephone);
        api.putParameter("verifyCode", verifyCode);
        api.putParameter("verifyCodeType", verifyCodeType);

        api.connect();
        return api;
    }

    public static searchTelephone getInstance(int Code, String telephone) {
        searchTelephone api = new searchTelephone(Code);
        api.putParameter("telephone", telephone);
        api.setMethod(HttpData.Method.GET);
        api.connect();
        return api;
    }

    public static searchTelephone getInstance(int Code) {
        searchTelephone api = new searchTelephone(Code);
        api.setMethod(HttpData.Method.GET);
        api.connect();
        return api;
    }
 }
