package com.evbetro.commonUI;

import application.Application;
import application.beans.EButton;
import application.beans.ELabel;
import application.beans.EPanel;

import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DayForFree extends EPanel{
    private ESCDialog escDialog;
    private JPanel jp;
    private ELabel el1;
    private ELabel el2;
    private EButton confirm;
    public DayForFree(){
        this.setLayout(new BorderLayout());
        this.setBackground(Color.white);
        jp = new JPanel(null);
        jp.setBackground(Color.white);
        // Because the dialog has a null layout, jp gets explicit bounds below.
        escDialog = new ESCDialog(Application.getMainFrame(), true);
        escDialog.setSize(I(400.0), I(180.0));
        escDialog.setLayout(null);
        escDialog.setBackground(Color.white);
        escDialog.setResizable(false);
        // Passing null centers the dialog on the screen.
        escDialog.setLocationRelativeTo(null);
        escDialog.setTitle("永中Office");
        el1 = new ELabel("已为您开通论文助手会员免费体验15天！");
        confirm = new EButton("继续使用");
        Font font = new Font("微软雅黑", Font.PLAIN, 16);
        el2 = new ELabel("免费使用截图取字、智能校对、智能排版三大功能");

        jp.setBounds(0,0,I(400.0),I(160.0));
        el1.setBounds(I(20.0),I(15.0),I(300.0),I(20.0));
        el2.setBounds(I(20.0),I(50.0),I(300.0),I(20.0));
        confirm.setBounds(I(325.0),I(100.0),I(63.0),I(23.0));

        // Only the first line gets the larger font. The second keeps the label default.
        el1.setFont(font);

        escDialog.add(jp);
        jp.add(el1);
        jp.add(el2);
        jp.add(confirm);

        confirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                escDialog.close();
            }
        });

        jp.updateUI();
        escDialog.setVisible(true);
    }

    // Scales a base pixel size by the screen ratio
    public static Integer I(double value) {
        // Truncates toward zero. For example, with ratio 1.5, I(63.0) = 94.5, which becomes 94.
        return (int)(value * ScaleRatio.getRatio());
    }
}
