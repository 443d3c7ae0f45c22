/*
 * Routes button action commands to task panes by hiding and then showing a pane whose id is
 * CheckWord.PRODUCTS_PAND_ID plus a per-command offset. The command string is matched exactly
 * against seven case labels, which use offsets 0, 4, 8 and so on up to 24. The two commands at
 * offsets 4 and 16 first call checkNet, which shows a message and stops the action when
 * BaiduConfig reports no network. Unknown commands do nothing.
 */
package com.evbetro.currency.rightpane;

import application.Application;

import com.evbetro.checkword.CheckWord;
import com.evbetro.util.BaiduConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RightPaneControl extends AbstractAction {
	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every pane id below is this base plus a multiple of 4; for example, the fourth case
		// opens base + 12.
		int paneId = CheckWord.PRODUCTS_PAND_ID;
		switch (e.getActionCommand()) {
			case "智能校对":{
				// Hide runs before show in every case, so the last call made on the pane is always
				// the show.
				Application.getTaskPanelManager().setTaskPanelVisible(paneId, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId, true);
				break;
			}
			case "智能推荐":{
				// With no network, checkNet has already told the user, so break leaves the pane
				// untouched.
				if(!checkNet()) {
					break;
					
				}
				Application.getTaskPanelManager().setTaskPanelVisible(paneId+4, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId+4, true);
				break;
			}
			case "智能摘要":{
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 8, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 8, true);
				break;
			}
			case "截图取字":{
				// Only this case catches exceptions from the pane manager; a failure here ends the
				// action silently.
				try {
					Application.getTaskPanelManager().setTaskPanelVisible(paneId + 12, false);
					Application.getTaskPanelManager().setTaskPanelVisible(paneId + 12, true);
				} catch (Exception e1) {
					break;
				}
				break;
			}
			case "智能排版": {
				if (!checkNet()) {
					break;

				}
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 16, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 16, true);
				break;
			}
			case "语音输入":{
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 20, true);
				break;
			}
			case "智能美化":{
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 24, false);
				Application.getTaskPanelManager().setTaskPanelVisible(paneId + 24, true);
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Returns what BaiduConfig.judgeNet reports, and shows a message dialog first when that is
	 * false.
	 */
	private boolean checkNet() {
		boolean hasNet = BaiduConfig.judgeNet();
		if(!hasNet) {
				Application.getDialogs().showMessageDialog("请检查网络");
				return false;
		}
		return true;
	}
}
