/*
 * Constructing the object builds and shows a feedback form. It has a wrapping text area for the
 * problem, a contact field, a read-only attachment path filled from a file chooser, and submit and
 * cancel buttons. Submit checks that the content is not blank, configures OfficeUtil's request
 * URL, and builds an ordered parameter map with tokens from the user's cookies. It then reads any
 * chosen attachment into memory through the workbooks API and calls createFeedback, reporting
 * success or failure in a message dialog. Rows are formed under FlowLayout by wide blank labels
 * that force line breaks.
 */
package com.evbetro.commonUI;

import application.Application;
import application.beans.EButton;
import application.beans.EDialog;
import application.beans.ELabel;
import application.beans.ETextArea;
import application.beans.ETextField;
import application.util.UserInfo;

import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import net.sf.json.JSONObject;

public class FeedBack {
    public FeedBack(){
        // Scale factor applied to every pixel size in the form.
        final double rt = ScaleRatio.getRatio();
        final EDialog feedBackWindow = new ESCDialog(Application.getMainFrame(), true);
        final ETextArea feedInfoText = new ETextArea();
        final ETextField contactNumber = new ETextField("",(int)(330*rt));
        final ETextField upFilePath = new ETextField("",(int)(330*rt));
        // Applied only to the blank spacer labels, so the forced line breaks stay low in height.
        Font font = new Font("Times New Roman", Font.BOLD, 8);

        // Each blank label is wider than the dialog, so under FlowLayout the next component starts
        // a new row.
        final ELabel nullLine1 = new ELabel("                                                                                                                                                                                                                                  ");
        final ELabel nullLine2 = new ELabel("                                                                                                                                                                                                                                  ");
        final ELabel nullLine3 = new ELabel("                                                                                                                                                                                                                                  ");
        final ELabel nullLine4 = new ELabel("                                                                                                                                                                                                                                  ");
        final ELabel nullLine5 = new ELabel("                                                                                                                                                                                                                                  ");
        // Shorter blanks that push the buttons to the right within their row.
        final ELabel split1 = new ELabel("                 ");
        final ELabel split2 = new ELabel("                     ");
        final ELabel feedProduct = new ELabel("问题反馈：");
        final ELabel feedInfo = new ELabel("附       件：");
        final ELabel contact = new ELabel("联系方式：");
        final ELabel note = new ELabel("您好，欢迎您提出问题或建议，或通过用户反馈QQ群100200300获取帮助");

        final EButton addFile = new EButton("添加附件...");
        final EButton submit = new EButton("提交");
        final EButton cancel = new EButton("取消");
        final Border border = BorderFactory.createLineBorder(Color.LIGHT_GRAY,1,false);

        note.setForeground(Color.gray);
        submit.setBounds((int)(8.0*rt),(int)(10.0*rt),(int)(100.0*rt),(int)(20.0*rt));
        nullLine1.setFont(font);
        nullLine2.setFont(font);
        nullLine3.setFont(font);
        nullLine4.setFont(font);
        nullLine5.setFont(font);

        feedInfoText.setBorder(null);
        feedInfoText.setLineWrap(true);
        feedInfoText.setBackground(Color.WHITE);
        feedInfoText.setToolTipText("请详细描述您的意见、建议、问题");
        feedInfoText.setBounds(0, 0, (int)(rt*328), (int)(rt*120));
        feedBackWindow.setTitle("意见反馈");
        feedBackWindow.setSize((int)(rt*440), (int)(rt*300));
        feedBackWindow.setLocationRelativeTo(null);
        feedBackWindow.setResizable(false);
        feedBackWindow.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        contactNumber.setToolTipText("QQ、邮箱或手机号");
        contactNumber.setBorder(border);
        upFilePath.setBackground(Color.white);
        // Disabled so the path can only come from the file chooser.
        upFilePath.setEnabled(false);
        upFilePath.setBorder(border);

        // Vertical scrollbar only when needed and never a horizontal one. With line wrap on, long
        // text wraps instead of scrolling sideways.
        final JScrollPane problemPane = new JScrollPane(feedInfoText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        problemPane.setBackground(Color.WHITE);
        problemPane.setBounds(0,0,(int)(rt*328), (int)(rt*120));
        problemPane.setBorder(border);

        addFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String fp = Application.getDialogs().showOpenDialog(Application.getMainFrame(),
                        "选择文件", new String[] {"doc","docx","dot","dotx","dotm","docm","xml",
                                "odt","wps","wpt","xls","xlsx","et","ett","xls","xlsx","et","ett","pdf","htm", "html", "ofd","txt", "rtf","hwp"});
                // Only a non-blank chosen path replaces the field. A blank result keeps any
                // previously chosen attachment.
                if (!fp.trim().equals("")) {
                    upFilePath.setText(fp);

                }
            }
        });
        submit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Whitespace-only content is rejected with a message, and the form stays open.
                if (feedInfoText.getText().trim().equals("")) {
                    Application.getDialogs().showMessageDialog("请填写完整的反馈信息");
                    return;
                }
                new JSONObject();
                try {
                    OfficeUtil.setRequestUrl("https://203.0.113.79:8086/ai");
                    // Keeps insertion order: access_token, refresh_token, content, contact,
                    // suffix.
                    Map<String, Object> params = new LinkedHashMap<>();
                    String path = upFilePath.getText().trim();
                    params.put("access_token", getAccessToken());
                    params.put("refresh_token", getRefreshToken());
                    params.put("content",feedInfoText.getText().trim());
                    params.put("contact",contactNumber.getText().trim());
                    // Takes the text after the last dot. For example, "D:\docs\report.docx" gives
                    // "docx". With no dot, lastIndexOf is -1, so the whole path is used. An empty
                    // path gives "".
                    params.put("suffix",path.substring(path.lastIndexOf(".")+1,path.length()));
                    InputStream is = null;
                    // The attachment is read only when a path is present. Otherwise is stays null
                    // and createFeedback receives a null stream.
                    if (upFilePath.getText().trim().length() > 0) {
                        // Loads the whole file into memory as a byte array, using the untrimmed
                        // field text as the path.
                        byte[] bt = Application.getWorkbooks().getWorkbookAsByteArray(upFilePath.getText());
                        is = new ByteArrayInputStream(bt);
                        System.out.println("content："+"======"+feedInfoText.getText().trim());
                        System.out.println("contact:"+"======"+contactNumber.getText().trim());
                        System.out.println("upFilePath："+"======"+upFilePath.getText().trim());
                        System.out.println("suffix："+"======="+path.substring(path.lastIndexOf(".")+1,path.length()));
                        System.out.println("is："+"======="+is);
                    }
                    OfficeUtil.createFeedback(params, is);
                }catch (Exception e1) {
                    e1.printStackTrace();
                    System.out.println("上传异常了!!!");
                    Application.getDialogs().showMessageDialog("提交失败!");
                    return;
                }
                // The form closes only when the success message returns OK_OPTION.
                int i =Application.getDialogs().showMessageDialog("提交成功!");
                if (i == JOptionPane.OK_OPTION) {
                    feedBackWindow.close();
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                feedBackWindow.close();
            }
        });

        // The add order sets the flow: spacer, note, label and text pane, spacer, contact row,
        // spacer, attachment row, two spacers, then the button row.
        feedBackWindow.add(nullLine1);
        feedBackWindow.add(note);
        feedBackWindow.add(feedProduct);
        feedBackWindow.add(problemPane);

        feedBackWindow.add(nullLine2);
        feedBackWindow.add(contact);
        feedBackWindow.add(contactNumber);
        feedBackWindow.add(nullLine3);
        feedBackWindow.add(feedInfo);
        feedBackWindow.add(upFilePath);
        feedBackWindow.add(nullLine4);
        feedBackWindow.add(nullLine5);
        feedBackWindow.add(split1);
        feedBackWindow.add(addFile);
        feedBackWindow.add(split2);
        feedBackWindow.add(submit);
        feedBackWindow.add(cancel);

        feedBackWindow.setVisible(true);
        feedInfoText.updateUI();
        problemPane.updateUI();
    }

    /**
     * Returns null when there are no cookies. Otherwise returns the first entry.
     */
    public static String getAccessToken() {
        String[] userinfo = UserInfo.getCookies();
        if(userinfo==null){
            return null;
        }
        return userinfo[0];
    }

    /**
     * Returns the second cookie entry, so a non-null array needs at least two entries.
     */
    public static String getRefreshToken() {
        String[] userinfo = UserInfo.getCookies();
        if(userinfo==null){
            return null;
        }
        return userinfo[1];
    }
}
