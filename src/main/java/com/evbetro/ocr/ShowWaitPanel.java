/*
 * Shows a dialog with a simulated progress bar. Test_start builds a fixed layout holding an image,
 * a tip label, a percentage label and a gradient bar, starts a timer and then shows the dialog.
 * The timer task runs on the timer's own thread and raises the shared counter every 180 ms until
 * it reaches 99, so the bar never completes on its own. clearing stops the timer and drops the
 * component references. Every position and size is multiplied by the screen DPI ratio.
 */
package com.evbetro.ocr;

import application.beans.EDialog;

import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ShowWaitPanel extends EDialog implements WindowListener, KeyListener {
	private static final long serialVersionUID = 1L;

	public ShowWaitPanel(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Progress percent, shared with the timer task. Test_start resets it to 0 and the task raises
	 * it from the timer thread.
	 */
	int current = 0;
	/**
	 * Screen DPI divided by 96. For example, 144 dpi gives 1.5, which turns the 550-pixel dialog
	 * width into 825.
	 */
	double rt = ScaleRatio.getRatio();
	/**
	 * The 12-point size is scaled and then truncated, so a ratio of 1.5 gives 18 and a ratio of
	 * 1.25 gives 15.
	 */
	Font f_jb_title = new Font("微软雅黑", Font.PLAIN, new Double(12 * rt).intValue());
	private Timer timer = null;
	private OCRTimerTask timerTask;
	private JProgressBar waitProgressBar;
	private JLabel jlb;
	private JPanel contentPanel;
	private JLabel jlb_waitPNG;

	public void Test_start(String title, String tip, String imageFile) {
		System.out.println("阿斯顿发手打发生大法师的发送到发送到发撒旦法的------------------------------");
		this.current = 0;
		contentPanel = new JPanel(null);
		setContentPane(contentPanel);
		// The layout is null, so children are placed only by their bounds. These panel bounds are
		// not scaled, unlike the dialog size set later.
		contentPanel.setBounds(0, 0, 550, 350);
		contentPanel.setBackground(new Color(255, 255, 255));

		waitProgressBar = new JProgressBar();
		waitProgressBar.setBounds(new Double(40 * rt).intValue(), new Double(238 * rt).intValue(),
				new Double(430 * rt).intValue(), new Double(8 * rt).intValue());
		waitProgressBar.setValue(current);
		waitProgressBar.setMaximum(100);

		waitProgressBar.setUI(new GradientProgressBarUI());

		waitProgressBar.setBorderPainted(false);

		jlb = new JLabel(this.current + "%");
		jlb.setBounds(new Double(470 * rt).intValue(), new Double(229 * rt).intValue(), new Double(150 * rt).intValue(),
				new Double(25 * rt).intValue());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		contentPanel.add(jlb);
		contentPanel.add(waitProgressBar);

		jlb_waitPNG = new JLabel();
		Icon icon = null;
		// If the classpath resource is missing, the ImageIcon constructor throws on the null URL
		// and the catch loads the file from ./img under the working directory instead.
		try {
			icon = new ImageIcon(ShowWaitPanel.class.getResource("/img/" + imageFile));
		} catch (Exception e) {
			icon = new ImageIcon("./img/" + imageFile);
		}
		jlb_waitPNG.setIcon(icon);
		jlb_waitPNG.setBounds(new Double(185 * rt).intValue(), new Double(5 * rt).intValue(),
				new Double(460 * rt).intValue(), new Double(200 * rt).intValue());
		JLabel jlb_ocrRead = new JLabel(tip);
		jlb_ocrRead.setBounds(new Double(225 * rt).intValue(), new Double(250 * rt).intValue(),
				new Double(200 * rt).intValue(), new Double(30 * rt).intValue());
		jlb_ocrRead.setFont(f_jb_title);
		jlb_waitPNG.setFont(f_jb_title);
		contentPanel.add(jlb_waitPNG);
		contentPanel.add(jlb_ocrRead);

		this.setTitle(title);

		Image img = null;
		try {
			img = Toolkit.getDefaultToolkit().getImage(ShowWaitPanel.class.getResource("/img/word.png"));
		} catch (Exception e) {
			img = Toolkit.getDefaultToolkit().getImage("./img/word.png");
		}
		this.setIconImage(img);

		this.setSize(new Double(550 * rt).intValue(), new Double(350 * rt).intValue());
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.addKeyListener(this);
		this.addWindowListener(this);

		this.setAlwaysOnTop(true);

		// The timer starts before setVisible because a modal dialog blocks inside setVisible until
		// it is closed.
		timerStart();
		this.setVisible(true);
	}

	/**
	 * Cancels any earlier timer and task first, so repeated calls never leave two tasks raising
	 * the counter. With a delay of 0 and a period of 180 ms, the counter reaches 99 after 99
	 * ticks, about 17.8 seconds.
	 */
	public void timerStart() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timer = new Timer();
		timerTask = new OCRTimerTask();
		timer.schedule(timerTask, 0, 180);
	}

	public class OCRTimerTask extends TimerTask {

		@Override
		public void run() {
			// The counter stops at 99 and stays there until the dialog is cleared or closed.
			if (current != 99) {
				current++;
			}
			// clearing can null these fields from another thread while a tick is still running, so
			// the task checks them before each use.
			if ((waitProgressBar != null) && (jlb != null)) {
				waitProgressBar.setValue(current);
				jlb.setText(current + "%");
			}
			if (jlb_waitPNG != null) {
				jlb_waitPNG.repaint();
			}
		}
	}

	/**
	 * Paints the determinate state as a light grey rounded track, then a blue gradient rounded
	 * fill over the completed part.
	 */
	public class GradientProgressBarUI extends BasicProgressBarUI {
		@Override
		protected void paintDeterminate(Graphics g, JComponent c)

		{
			Graphics2D g2 = (Graphics2D) g;
			Insets b = progressBar.getInsets();
			int w = progressBar.getWidth();
			int h = progressBar.getHeight();
			int barRectWidth = w - (b.right + b.left);

			int barRectHeight = h - (b.top + b.bottom);
			// The corner arc is half the height minus one. For example, a bar 8 pixels high at
			// ratio 1 gets an arc of 3.
			int arcSize = h / 2 - 1;
			// amount of progress to draw
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			g2.setColor(new Color(247, 247, 247));
			g2.fillRoundRect(0, 0, w - 1, h, arcSize, arcSize);

			// 设置矩形启示坐标start(x0,y0) 终点坐标stop(x1,y1)
			Point2D start = new Point2D.Float(0, 0);
			// The gradient ends at the right edge of the filled part, so the full colour range
			// always spans only the progress drawn so far.
			Point2D end = new Point2D.Float(amountFull - 1, barRectHeight - 1);

			// 设置渐变对象的参数
			GradientPaint gp = new GradientPaint(start, new Color(100, 150, 226), end, new Color(68, 208, 252));
			// 设置画笔
			g2.setPaint(gp);
			g2.fillRoundRect(b.left, b.top, amountFull - 1, barRectHeight, arcSize, arcSize);

		}
	}

	/**
	 * Cancels the task before its timer, then releases the components. It does not close or
	 * dispose the dialog itself.
	 */
	public void clearing() {
		System.out.println("watpanel dispose--------------");
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			System.out.println("watpanel dispose timer-------------");
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (waitProgressBar != null) {
			waitProgressBar = null;
		}
		if (jlb != null) {
			jlb = null;
		}
		if (jlb_waitPNG != null) {
			jlb_waitPNG = null;
		}
		if (contentPanel != null) {
			contentPanel.removeAll();
			contentPanel = null;
		}
		System.out.println("watpanel dispose super dispose-------------");
	}

	/**
	 * These key and window callbacks are empty, so registering them in Test_start adds no
	 * behaviour.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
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
}
