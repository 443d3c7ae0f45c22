/*
 * Tests the feedback window and the two membership dialogs, each opened through Ui.withDialog,
 * which builds the window and then runs a callback against it. submit fills the feedback form and
 * handles the message box raised by the submit. stored then reads back what was written under
 * target/feedback, matching each entry by its content field. Login happens once first because the
 * posted feedback carries the user's access token.
 */
package com.evbetro.commonUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.util.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.Ui;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Feedback posted to the service stand-in, and the membership dialogs. */
class DialogsTest {

    @BeforeAll
    static void host() {
        Ui.start();
        // After login, UserInfo holds cookies, and its first cookie is the access_token expected
        // on the stored feedback.
        application.Application.login();
    }

    /** Fills the feedback window, submits it and returns the message shown; the window is closed after. */
    private static String submit(String text, String contact, String attachment) throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        Ui.withDialog(() -> new FeedBack(), dialog -> {
            Ui.find(dialog, JTextArea.class, area -> true).get(0).setText(text);
            List<JTextField> fields = Ui.find(dialog, JTextField.class, field -> true);
            fields.get(0).setText(contact);
            fields.get(1).setText(attachment);
            // The handler is set up before the submit click so it can answer the modal message box
            // that the click opens; it records the message and presses OK.
            Ui.answer(shown -> {
                message.set(String.valueOf(Ui.find(shown, JOptionPane.class, pane -> true).get(0).getMessage()));
                Ui.click(shown, "OK");
            });
            Ui.click(dialog, "提交");
            // After a refusal or a failure the window can stay open, so it is cancelled to leave
            // no window behind for the next call.
            if (dialog.isDisplayable()) {
                Ui.click(dialog, "取消");
            }
        });
        return message.get();
    }

    private static JSONObject stored(String content) throws Exception {
        // Each subfolder holds a fields.json. The first one whose content equals the argument is
        // returned with its folder path added under "folder", and null is returned when none
        // matches.
        try (Stream<Path> folders = Files.list(Paths.get("target", "feedback"))) {
            for (Path folder : folders.toList()) {
                JSONObject fields = JSONObject.parseObject(Files.readString(folder.resolve("fields.json"), StandardCharsets.UTF_8));
                if (content.equals(fields.getString("content"))) {
                    fields.put("folder", folder.toString());
                    return fields;
                }
            }
        }
        return null;
    }

    @Test
    void feedbackIsPostedWithAndWithoutAttachmentAndBlankTextIsRefused() throws Exception {
        // The nanoTime stamp keeps each content unique, so stored finds this run's entries and not
        // ones left by earlier runs.
        String stamp = String.valueOf(System.nanoTime());
        Path attachment = Files.writeString(Files.createTempFile("attach", ".txt"), "附件内容" + stamp);
        assertEquals("提交成功!", submit("有附件的反馈" + stamp, "qq@example.com", attachment.toString()));
        assertEquals("提交成功!", submit("无附件的反馈" + stamp, "13800000000", ""));
        // Text of only spaces is refused with a prompt, while a path that no longer exists makes
        // the submit fail.
        assertEquals("请填写完整的反馈信息", submit("   ", "", ""));
        assertEquals("提交失败!", submit("附件已删除的反馈" + stamp, "", attachment + ".deleted"));

        JSONObject withFile = stored("有附件的反馈" + stamp);
        assertEquals("qq@example.com", withFile.getString("contact"));
        assertEquals(UserInfo.getCookies()[0], withFile.getString("access_token"));
        assertEquals("附件内容" + stamp, Files.readString(Paths.get(withFile.getString("folder"), "attachment-feedback.txt")));
        JSONObject withoutFile = stored("无附件的反馈" + stamp);
        assertEquals("13800000000", withoutFile.getString("contact"));
        // Without an attachment there is no file named with the empty extension,
        // "attachment-feedback.".
        assertFalse(Files.exists(Paths.get(withoutFile.getString("folder"), "attachment-feedback.")));
        Files.delete(attachment);
    }

    @Test
    void membershipDialogsAreModalOverTheMainWindowAndTellWhatWasPressed() throws Exception {
        AtomicReference<JDialog> shown = new AtomicReference<>();
        Ui.withDialog(() -> new DayForFree(), dialog -> {
            shown.set(dialog);
            Ui.click(dialog, "继续使用");
        });
        // The free-day dialog must be owned by the main frame.
        assertEquals(application.Application.getMainFrame(), shown.get().getOwner());
        // isConfirm is true only after 购买 and false after 取消.
        assertTrue(Ui.withDialog(() -> new FellowOutOfDate(), dialog -> Ui.click(dialog, "购买")).isConfirm());
        assertFalse(Ui.withDialog(() -> new FellowOutOfDate(), dialog -> Ui.click(dialog, "取消")).isConfirm());
    }
}
