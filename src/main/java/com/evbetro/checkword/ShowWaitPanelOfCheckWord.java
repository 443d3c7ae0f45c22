/*
 * Shows a wait dialog with a gradient progress bar while a word check runs. openDialog builds the
 * window and starts a java.util.Timer that raises the shown percentage every 500 ms. Without a
 * known total the timer climbs blindly toward 99. With one, set through setTrueProgressBar and
 * setRealProgressBar, it climbs no further than the reported share of 99. Closing the window
 * interrupts the thread passed to openDialog, and dispose cancels the timer and sets the isClose
 * flag that callers can read.
 */
package com.evbetro.checkword;

import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * 校对等待弹窗
 */
public class ShowWaitPanelOfCheckWord extends JDialog implements WindowListener, ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Screen scale factor applied to every size, position and font size; with rt 1.5 the 550x350
	 * dialog becomes 825x525.
	 */
	private double rt = ScaleRatio.getRatio();
	/**
	 * Percentage shown on the bar; the timer stops raising it at 99, so the bar never shows 100.
	 */
	private int current = 0;
	private Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
	private Thread thread;
	//退出标志
	private boolean isClose=false;
	
	/**
	 * False: the timer climbs on its own. True: the climb is limited by realProgressBar out of
	 * totalProgressBar.
	 */
	private boolean isTrueProgressBar = false;
	private int totalProgressBar = 0;//总的数字
	/**
	 * Number of finished units reported so far; only setRealProgressBar writes it, and openDialog
	 * does not reset it.
	 */
	private int realProgressBar;
	private Timer timer;

	/**
	 * Paints a light rounded track across the whole bar, then a blue gradient rounded bar over the
	 * filled part.
	 */
	public class GradientProgressBarUI extends BasicProgressBarUI {

		/**
		 * 重写绘制进度条的方法
		 */
		@Override
		protected void paintDeterminate(Graphics g, JComponent c) {
			Graphics2D g2d = (Graphics2D) g;
			Insets b = progressBar.getInsets(); // area for border
			int w = progressBar.getWidth();
			int h = progressBar.getHeight();

			int barRectWidth = w - (b.right + b.left);
			int barRectHeight = h - (b.top + b.bottom);

			// Corner arc is just under half the height, so an 8-pixel bar gets arcs of 3.
			int arcSize = (h / 2) - 1;
			// 绘制进度条的长度 = 百分比*进度条总长度
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			// 1、绘制进度条圆角外框并填充圆颜色
			g2d.setColor(new Color(247, 247, 247));// 圆颜色
			g2d.fillRoundRect(0, 0, w - 1, h, arcSize, arcSize);

			// 2、绘制圆角长方形进度条
			// 颜色渐变矩形填充
			Point2D start = new Point2D.Float(0, 0);
			// The gradient ends where the fill ends, so the whole colour ramp shows at any
			// progress.
			Point2D end = new Point2D.Float(amountFull - 1, barRectHeight - 1);
			GradientPaint gp = new GradientPaint(start, new Color(100, 150, 226), end, new Color(68, 208, 252));
			g2d.setPaint(gp);
			g2d.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);
		}
	}

	public ShowWaitPanelOfCheckWord(Frame owner) {
		super(owner);
	}

	/**
	 * Resets the percentage, rebuilds the content pane and starts a new timer; t is interrupted
	 * when the window closes.
	 */
	public void openDialog(String title, Thread t) {
		isClose=false;
		this.thread=t;
		current = 0;
		// Null layout, so every child is placed only by its setBounds call.
		JPanel jPanel = new JPanel(null);
		this.setContentPane(jPanel);
		jPanel.setBounds(0, 0, new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
		jPanel.setBackground(new Color(255, 255, 255));
		JProgressBar waitProgressBar = new JProgressBar();
		waitProgressBar.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(), new Double(430 * rt).intValue(),
				new Double(8 * rt).intValue()); // 定义进度条位置
		waitProgressBar.setValue(current); // 初始进度为0
		waitProgressBar.setMaximum(100); // 进度条的最大值设为100
		waitProgressBar.setUI(new GradientProgressBarUI()); // 特殊UI设置
		waitProgressBar.setBorderPainted(false); // 去掉外框
		JLabel jlb = new JLabel(current + "%");
		jlb.setBounds(new Double(470 * rt).intValue(), new Double(229 * rt).intValue(), new Double(150 * rt).intValue(),
				new Double(25 * rt).intValue());
		// Each openDialog call starts its own java.util.Timer; dispose cancels it.
		timer = new Timer();
		// Delay 0 and period 500, so the first tick runs at once and then every half second on the
		// timer's own thread.
		timer.schedule(new TimerTask() { // 设置定时器
			@Override
			public void run() {
				
				//如果没有固定的进度条，则让他每半秒自动+1
				if (!isTrueProgressBar) {
					if(current!=99){
						current += 1;
					}
				}else{
					if(current<99){
						// The reported share of 99: totalProgressBar 10 and realProgressBar 3 give
						// 29; a total of 0 leaves no share to wait for.
						int i = totalProgressBar == 0 ? 99 : 99*realProgressBar/totalProgressBar;
						// Climbs one step past the share and then waits: with share 29 the bar
						// stops at 30 until more is reported. Once every unit is reported it
						// climbs freely to 99.
						if (current <= i || totalProgressBar == realProgressBar) {
							current+=1;
						}
					}
				}
				
				waitProgressBar.setValue(current); // 每次current增加的时候都设置到进度条上
			}

		}, 0, 500);
		jPanel.add(waitProgressBar);

		JLabel jlb_waitPNG = new JLabel();
		Icon icon;
		try {
			// Loads the image from the classpath first; if that throws, it falls back to a path
			// relative to the working directory.
			icon= new ImageIcon(ShowWaitPanelOfCheckWord.class.getResource("/img/showWaitPanelofCheckWord.gif"));//背景图片
		} catch (Exception e) {
			icon=new ImageIcon("img/showWaitPanelofCheckWord.gif");
		}		
				jlb_waitPNG.setIcon(icon);
				jlb_waitPNG.setBounds(new Double(200 *rt).intValue(), new Double(5 *rt).intValue(), new Double(460 * rt).intValue(),
				new Double(200 * rt).intValue());

		JLabel jlb_checking = new JLabel("正在校对中");
		jlb_checking.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(),
				new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
		jlb_checking.setFont(f_jb_title);

		jlb_waitPNG.setFont(f_jb_title);
		jPanel.add(jlb_waitPNG);
		jPanel.add(jlb_checking);
		this.setTitle(title);
		Image img;


		try {
			img =  new ImageIcon(ShowWaitPanelOfCheckWord.class.getResource("/img/word.png")).getImage();
		} catch (Exception e) {
			img= new ImageIcon("img/word.png").getImage();
		}
		
		
		this.setIconImage(img);
		this.setSize(new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
		// A null argument centres the dialog on the screen.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		this.setResizable(false);
		this.addWindowListener(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (timer != null) {
			timer.cancel();
		}
		isClose=true;
		System.out.println("watpanel dispose super dispose-------------");
	}

	/**
	 * Blocks the calling thread for time milliseconds before disposing; an interrupt ends the wait
	 * early but still disposes.
	 */
	public void dispose(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		dispose();
	}

	@Override
	public void windowActivated(WindowEvent e) {

	}

	@Override
	public void windowClosed(WindowEvent e) {
		thread.interrupt();
		dispose();

	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing by the user stops the worker. When BaiduConfig.ISSWING is false, it also tells
		// the web page about the error through JavaScript. It then waits 50 ms on the event thread
		// before disposing.
		thread.interrupt();
		if(!BaiduConfig.ISSWING)	YBrowser.myexecuteJavaScript(AbstractCheckWordSetting.flag,"errorApplySuccess", "error");
		
		dispose(50);

	}

	@Override
	public void windowDeactivated(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		e.getSource();
	}
	
	/**
	 * 这个进度条是否为确定进度
	 */
	public boolean isTrueProgressBar() {
		return isTrueProgressBar;
	}

	/**
	 * Set totalNumber before the timer reads it in determinate mode.
	 */
	public void setTrueProgressBar(boolean isTrueProgressBar,int totalNumber) {
		this.isTrueProgressBar = isTrueProgressBar;
		this.totalProgressBar=totalNumber;
	}
	

	public void setRealProgressBar(int i) {
		// Keeps the largest count seen, so progress never moves back: reports of 5 then 3 leave 5.
		this.realProgressBar=Math.max(realProgressBar, i);
	}
	
	
	/**
	 * 窗口是否已关闭
	 */
	public boolean isClose() {
		// True after dispose and false again after the next openDialog.
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}
	
}
