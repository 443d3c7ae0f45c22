/*
 * Sends user feedback to the office service as a hand-built multipart/form-data POST and returns
 * the reply body as text. The base address starts as the configured server, and setRequestUrl may
 * replace it unless the office.server property was given. The whole body is built in memory before
 * the connection opens, so memory use grows with the parameters plus the full attachment.
 */
package com.evbetro.java.web.api.office;

import com.evbetro.util.BaiduConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 办公服务接口工具类
 */
public class OfficeUtil {

    /**
     * Base address only; /feedback is appended at send time.
     */
    private static String requestUrl = BaiduConfig.SERVER;

    /**
     * 设置服务地址；已配置 office.server 时以配置为准
     */
    public static void setRequestUrl(String url) {
        // An explicit office.server property wins over any address set at run time.
        if (System.getProperty("office.server") == null) {
            requestUrl = url;
        }
    }

    /**
     * 提交意见反馈：参数为表单字段，附件（可为 null）为文件部分，以 multipart 方式 POST 到 /feedback
     *
     * @return 服务端应答
     */
    public static String createFeedback(Map<String, Object> params, InputStream attachment) throws IOException {
        // A random UUID is used as the part boundary, and the same value must go into the
        // Content-Type header below.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each entry becomes one text part, and a null value is sent as an empty field. For
        // example, the entry suffix=png gives a part named suffix whose body is png.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
        }
        if (attachment != null) {
            // The file name is feedback plus the suffix parameter, for example feedback.png.
            // Without a suffix entry the name becomes feedback.null.
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"feedback." + params.get("suffix")
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // Reads the stream to its end but does not close it, so the caller still owns it.
            attachment.transferTo(body);
            write(body, "\r\n");
        }
        // The closing boundary ends with two dashes, which tells the server the last part is done.
        write(body, "--" + boundary + "--\r\n");

        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl + "/feedback").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The body must be written before the input stream is read. getInputStream throws
        // IOException on an error status, and that exception goes to the caller.
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply is decoded as UTF-8 whatever its headers say.
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("反馈应答:" + answer);
            return answer;
        }
    }

    /**
     * All text, headers included, is encoded as UTF-8.
     */
    private static void write(ByteArrayOutputStream body, String text) {
        body.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
