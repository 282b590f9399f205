/*
 * Assembles a multipart/form-data body in memory as one string, part by part, using a random
 * boundary fixed for each builder. Each addPart call appends a part opened by "--boundary", and
 * build closes the body with "--boundary--". getContentTypeHeader returns the header that carries
 * the same boundary, so the body and the header must come from the same builder.
 */
package com.talletia.androidsdk.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Builds a multipart/form-data body as text: form fields and text files (read as UTF-8).
 */
public class FormDataBuilder
{
    private static final String STR_CRLF = "\r\n";

    /**
     * UUID text is 36 characters with four hyphens, so the boundary is "----FormBoundary" followed
     * by 32 hex digits.
     */
    private final String mstrBoundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");

    private final StringBuilder mBody = new StringBuilder();

    public static FormDataBuilder create()
    {
        return new FormDataBuilder();
    }

    /**
     * A null value is sent empty.
     */
    public void addPartParameter(String strName, String strValue)
    {
        mBody.append("--").append(mstrBoundary).append(STR_CRLF);
        mBody.append("Content-Disposition: form-data; name=\"").append(strName).append('"').append(STR_CRLF);
        mBody.append(STR_CRLF);
        mBody.append(null == strValue ? "" : strValue).append(STR_CRLF);
    }

    public void addPartFile(String strName, File file) throws IOException
    {
        // The whole file is read into memory before any text is appended, so a read failure throws
        // IOException and leaves the body unchanged.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buffer = new byte[4096];
            int iRead;
            while ((iRead = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, iRead);
            }
        }
        finally
        {
            in.close();
        }
        mBody.append("--").append(mstrBoundary).append(STR_CRLF);
        mBody.append("Content-Disposition: form-data; name=\"").append(strName).append("\"; filename=\"")
                .append(file.getName()).append('"').append(STR_CRLF);
        mBody.append("Content-Type: application/octet-stream").append(STR_CRLF);
        mBody.append(STR_CRLF);
        mBody.append(out.toString("UTF-8")).append(STR_CRLF);
    }

    /**
     * Does not clear the parts, so calling it again after more addPart calls gives a body that
     * still holds the earlier parts.
     */
    public String build()
    {
        return mBody.toString() + "--" + mstrBoundary + "--" + STR_CRLF;
    }

    public String getContentTypeHeader()
    {
        return "multipart/form-data; boundary=" + mstrBoundary;
    }
}
