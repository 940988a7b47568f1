/*
 * Abstract Serializable base for the record classes, holding one Date that is parsed from and
 * formatted to strings with a caller-given pattern in the China locale.
 */
package com.eltevan.qqxmshop.api.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class History implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date date;

	public void setDateByFormat(String d, String format) {
		// A string that does not match the pattern stores the epoch, Date(0), rather than keeping
		// the old date.
		try { date = new SimpleDateFormat(format, Locale.CHINA).parse(d);
		} catch (Exception e) {date = new Date(0);}
	}

	public String getDateByFormat(String format) {
		String s = "";
		try { s = new SimpleDateFormat(format, Locale.CHINA).format(date);
		} catch (Exception e) {}
		return s;
	}
}
