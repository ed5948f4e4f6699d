/*
 * Uploads one local file as a multipart POST to the attachment page beside the SOAP service,
 * passing the user GUID, a new attachment GUID, the name, the client GUID and the session id in
 * the query string. doInBackground builds the URL and calls uploadFile, then returns filePath on
 * success and null on failure. uploadFile writes a single part holding the raw file bytes and
 * reports success only for HTTP 200, treating any exception as failure.
 */
package com.quaralia.cmp.zeroreport.request;

import android.net.Uri;

import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadAttachTask extends BackgroundTask {
	/**
	 * Local path of the file to read and send; its last path segment becomes the part's filename.
	 */
	public String filePath;
	/**
	 * Name sent in the query string, percent-encoded.
	 */
	public String attachName;
	public String clientGuid;

	/**
	 * Returns true only when the server answers 200; the response body is read to its end, but its
	 * content does not change the result.
	 */
	public static boolean uploadFile(String uploadFilePath, String actionUrl)
	{
		String BOUNDARY = "******";
		// Framing follows multipart: an opening boundary line, the part headers, a blank line, the
		// bytes, then the boundary with a trailing "--" to close.
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		try
		{
			URL url = new URL(actionUrl);

			HttpURLConnection conn = HttpUtil.open(actionUrl);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			conn.setRequestProperty("enctype", "multipart/form-data");

			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.writeBytes(PREFIX + BOUNDARY + LINE_END);
			// The filename is the text after the last slash, so "/sdcard/pics/a.jpg" gives
			// "a.jpg"; with no slash lastIndexOf is -1 and the whole path is used. writeBytes
			// keeps only the low byte of each char.
			outputStream.writeBytes("Content-Disposition:form-data;name=\"file\"; filename=\"" + uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1) + "\"" + LINE_END);

			outputStream.writeBytes(LINE_END);
			FileInputStream fileInputStream = new FileInputStream(uploadFilePath);
			try
			{
				// Copies the file in 8 KB chunks; the finally block closes the file even when a
				// read or write fails.
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
				}
			}
			finally
			{
				fileInputStream.close();
			}

			// This CRLF ends the file data before the closing boundary line.
			outputStream.writeBytes(LINE_END);
			outputStream.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			outputStream.flush();
			outputStream.close();

			// Reading the response code completes the request and waits for the server's status.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				InputStream res = conn.getInputStream();
				ByteArrayOutputStream bb = new ByteArrayOutputStream();
				byte[] bufferd = new byte[256];
				int n;
				while ((n = res.read(bufferd)) >= 0) {
					bb.write(bufferd, 0, n);
				}
				byte[] response = bb.toByteArray();
				res.close();
				new String(response);
				return true;
			}
		}
		catch (Exception e)
		{
			// Any exception is printed and falls through to return false.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Object doInBackground() {
		// Gets the upload page URL by swapping the ASMX file name in the service URL; if that name
		// is absent, the service URL is used unchanged.
		String url = ZReportService.getServiceUrl().replace("ZreportServer.asmx", "UpdateAttachFile.aspx");
		// Each upload gets a fresh random AttachGuid. The name is percent-encoded, as a query value.
		String attachGuid = UUID.randomUUID().toString();
		// Only attachName is percent-encoded; the other values are inserted as they are.
		url = String
				.format("%s?UserGuid=%s&AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s",
						url, ZReportService.getUserGuid(), attachGuid, Uri.encode(this.attachName), this.clientGuid,
						ZReportService.getSessionId());
		System.out.println(this.filePath);
		// Returning the path lets the listener see which file finished, while null signals
		// failure.
		if(uploadFile(filePath, url))
		{
			return filePath;
		}
		return null;
	}

}
