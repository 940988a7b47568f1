/*
 * Uploads a profile picture as a multipart POST. The constructor crops the bitmap to a 220x220
 * centered square, then sets the URL, boundary, headers, the customerid field and one file part.
 * The base class writes the text fields and part headers, then calls writeFile here to stream the
 * JPEG bytes.
 */
package com.eltevan.qqxmshop.api.cs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.eltevan.qqxmshop.api.GenericType;

import java.io.IOException;
import java.io.OutputStream;

public class ImageUpload extends MultipartToJson
{
	/**
	 * The base address comes from the qqxmshop.upload system property, or a built-in default, and
	 * "/jtvshop/modHeadImg.action" is appended to it.
	 */
	private static final String URL = String.format(System.getProperty("qqxmshop.upload", "http://203.0.113.1:8080") + "/jtvshop/%s.action", "modHeadImg");
	
	private static final int OUTPUT_WIDTH = 220;
	private static final int OUTPUT_HEIGHT = 220;
	
	private static final String BOUNDARY = "++Zhcs++";

	private Bitmap image;
	private String userID;
	
	private ImageUpload(String userID, Bitmap image, String filename, Context context)
	{
		this.userID = userID;
		// The crop runs before any request setup, so a null bitmap fails here in getWidth with a
		// NullPointerException.
		this.image = cropImage(image);
		
		setURL(URL);
		setBoundary(BOUNDARY);
		
		putHeader("Connection", "Keep-Alive");
		putHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		putHeader("ENCTYPE", "multipart/form-data");
		putHeader("Accept-Charset", "UTF-8");
		
		putParameter("customerid", this.userID);
		
		putFile("File", filename, "image/jpge");
	}
	
	public static ImageUpload upload(String userID, Bitmap image, String filename, Context context)
	{
		ImageUpload api = new ImageUpload(userID, image, filename, context);
		// connect() runs inside the factory, so the returned object already holds the error state
		// and the parsed reply.
		api.connect();
		return api;
	}
	
	@Override
	protected void writeFile(OutputStream out, String filename) throws IOException
	{
		if (image == null)
		{
			throw new IOException("Image is null.");
		}
		// Quality 100 is the top JPEG setting; the bytes go straight into the body between the
		// part header and its closing CRLF.
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
	}
	
	@Override
	public boolean isSuccess()
	{
		// "result" is "OK" only when the reply had success true, and getString gives "" for a
		// missing key, so an empty reply yields false.
		return super.isSuccess() && getString("result").equals("OK");
	}
	
	public String getResultCode()
	{
		return super.isSuccess() ? GenericType.getErrorCode(getString("result"), getInterfaceCode()) : "1001";
	}
	
	public String getResultMessage()
	{
		return super.isSuccess() ? getString("message") : "1001";
	}
	
	public String getInterfaceCode()
	{
		return "IF-SPESS-012";
	}
	
	public String getImageInfo()
	{
		return getString("prof_img_info");
	}
	
	public Bitmap getImage()
	{
		return this.image;
	}
	
	private Bitmap cropImage(Bitmap bitmap)
	{
		int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();
        double dblInputAspectRatio = (double)nWidth / nHeight;
        double dblOutputAspectRatio = (double)OUTPUT_WIDTH / OUTPUT_HEIGHT;
        int nDrawX, nDrawY, nDrawWidth, nDrawHeight;

        // Takes the largest centered square, e.g. 400x300 has ratio 1.33 > 1.0, so nDrawX =
        // (400-300)/2 = 50 and the source is x 50..350, y 0..300, scaled to 220x220; this matches
        // the output only while width equals height.
        if (dblInputAspectRatio > dblOutputAspectRatio)
        {
            nDrawX = (nWidth - nHeight) / 2;
            nDrawY = 0;
            nDrawWidth = nHeight;
            nDrawHeight = nHeight;
        }
        else
        {
            nDrawX = 0;
            nDrawY = (nHeight - nWidth) / 2;
            nDrawWidth = nWidth;
            nDrawHeight = nWidth;
        }

        Bitmap cropped = Bitmap.createBitmap(OUTPUT_WIDTH, OUTPUT_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(cropped);
        canvas.drawBitmap(bitmap, new Rect(nDrawX, nDrawY, nDrawX + nDrawWidth, nDrawY + nDrawHeight), new Rect(0, 0, cropped.getWidth(), cropped.getHeight()), new Paint());
        
        return cropped;
	}
}
