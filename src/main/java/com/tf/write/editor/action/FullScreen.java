/*
 * Switches the window in and out of full-screen mode and lays it out for either mode. Whether full
 * screen is allowed is decided once, when the class loads, from the platform. setFullScreen
 * records which toolbars are visible on the way in and then sets full mode on the context, which
 * must therefore be a Kong. applyLayout and updateToolbarMenus read either the full-mode or the
 * normal fields of the settings and apply them to toolbars, bars, rulers, layout mode and menu
 * check marks. getActionState packs the allowed and full-mode flags into bits 1 and 2.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.kong.Kong;
import com.tf.common.util.PlatformUtil;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.TextEditor;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class FullScreen extends EditorAction {

	/**
	 * Static, so one value is shared by every instance; the initializer below sets it before any
	 * instance exists.
	 */
	static boolean fullScreenAllowed = false;
	
	static {
		fullScreenAllowed = !PlatformUtil.isUnsupportedPlatform();
	}

	public FullScreen() {
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (fullScreenAllowed) {
			// Each invocation flips the mode: the requested state is the opposite of the context's
			// current one.
			boolean fullScreen = !getActionContext(ae).isFullMode();
			setFullScreen(getActionContext(ae), fullScreen);
		} else {
			// On an unsupported platform the mode is left unchanged; only an error is logged, with
			// a fresh Throwable to carry the stack trace.
			Logger.error(DebugCategory.WRITE, "[FullScreen].actionPerformed() - Full Screen Mode not supported...",
			        new Throwable());
		}
	}

	/**
	 * Visibility is recorded only when entering full mode from normal mode, so a repeated request
	 * to enter does not overwrite the record with the already reduced full-screen toolbars.
	 */
	public static void setFullScreen(ActionContext context, boolean isFull) {
		if (isFull && !context.isFullMode()) {
			// The toolbars shown now, however they were shown, are the ones leaving brings back.
			for (int id : new int[] {1, 2, 3, 5, 7, 8})
				context.setUISelected(context.getToolbar(id).getName(), context.getToolbar(id).isVisible());
		}
		((Kong) context).setFullMode(isFull);
	}

	/**
	 * Full mode and normal mode read parallel settings fields (showStandardFullMode against
	 * showStandard, and so on) into the same six toolbar ids recorded by setFullScreen, plus bar
	 * 10 for the ruler and bar 9 for the status bar.
	 */
	public static void applyLayout(ActionContext context, boolean isFull) {

		AutoCorrectSettings settings = context.getSettings();

		if (isFull) {

			boolean isStandard = settings.showStandardFullMode;
			boolean isFormatting = settings.showFormattingFullMode;
			boolean isOutlining = settings.showOutliningFullMode;
			boolean isDrawing = settings.showDrawingFullMode;
			boolean isTable = settings.showTableFullMode;
			boolean isReviewing = settings.showReviewingFullMode;
			boolean isRuler = settings.rulerVisibleFullMode;
			boolean isStatusBar = settings.showStatusBarFullMode;
			boolean showRuler = settings.showRulerFullMode;

			context.setToolbarVisible(1, isStandard);
			context.setToolbarVisible(2, isFormatting);
			context.setToolbarVisible(7, isOutlining);
			context.setToolbarVisible(5, isDrawing);
			context.setToolbarVisible(3, isTable);
			context.setToolbarVisible(8, isReviewing);
			context.setBarVisible(10, isRuler);
			context.setBarVisible(9, isStatusBar);
			// The editor's layout panels and rulers are updated only when a document pane and a
			// current editor exist; with neither, only the toolbars and bars change.
			if (context.getDocumentPane() != null && context.getDocumentPane().getCurrentEditor() != null) context.getDocumentPane().getCurrentEditor().updateLayoutPanels(showRuler);
			if (context.getDocumentPane() != null) {
				TextEditor textEditor = context.getDocumentPane().getCurrentEditor();
				if (textEditor != null) {
					boolean isVisibleHRuler = settings.visibleHRulerFullMode;
					boolean isVisibleVRuler = settings.visibleVRulerFullMode;
					textEditor.getHorizontalRuler().setVisible(isVisibleHRuler);
					textEditor.getVerticalRuler().setVisible(isVisibleVRuler);
					// The status strip is always hidden in full screen, whatever bar 9 is set to;
					// otherwise bar 9 shows it as the status bar setting says.
					context.getPreviewPanel().setVisible(false);
					// The full-screen layout mode comes from fsDisplayMode(), kept apart from the
					// normal displayMode() used when leaving.
					textEditor.setLayoutMode(settings.fsDisplayMode());
				}
			}
		} else {

			boolean isStandard = settings.showStandard;
			boolean isFormatting = settings.showFormatting;
			boolean isOutlining = settings.showOutlining;
			boolean isDrawing = settings.showDrawing;
			boolean isTable = settings.showTable;
			boolean isReviewing = settings.showReviewing;
			boolean isRuler = settings.rulerVisible;
			boolean isStatusBar = settings.showStatusBar;
			boolean showRuler = settings.showRuler;

			context.setToolbarVisible(1, isStandard);
			context.setToolbarVisible(2, isFormatting);
			context.setToolbarVisible(7, isOutlining);
			context.setToolbarVisible(5, isDrawing);
			context.setToolbarVisible(3, isTable);
			context.setToolbarVisible(8, isReviewing);
			context.setBarVisible(10, isRuler);
			context.setBarVisible(9, isStatusBar);
			if (context.getDocumentPane() != null && context.getDocumentPane().getCurrentEditor() != null) context.getDocumentPane().getCurrentEditor().updateLayoutPanels(showRuler);
			if (context.getDocumentPane() != null) {
				TextEditor textEditor = context.getDocumentPane().getCurrentEditor();
				if (textEditor != null) {
					textEditor.getHorizontalRuler().setVisible(settings.visibleHRuler);
					textEditor.getVerticalRuler().setVisible(settings.visibleVRuler);
					textEditor.setLayoutMode(settings.displayMode());
				}
			}
		}
	}

	/**
	 * Sets the check state of six show/hide toolbar menu items by action name, taken from the same
	 * full-mode or normal settings fields that applyLayout uses.
	 */
	public static void updateToolbarMenus(ActionContext context, boolean isFull) {
		if (isFull) {
			context.getViewer().setSelected(context, "ShowHideToolBarStandard",
			        context.getSettings().showStandardFullMode);
			context.getViewer().setSelected(context, "ShowHideToolBarFormat",
			        context.getSettings().showFormattingFullMode);
			context.getViewer().setSelected(context, "ShowHideToolBarOutlining",
			        context.getSettings().showOutliningFullMode);
			context.getViewer().setSelected(context, "ShowHideToolBarDrawing",
			        context.getSettings().showDrawingFullMode);
			context.getViewer().setSelected(context, "ShowHideToolBarTable",
			        context.getSettings().showTableFullMode);
			context.getViewer().setSelected(context, "ShowHideToolbarReviewing",
			        context.getSettings().showReviewingFullMode);
		} else {
			context.getViewer().setSelected(context, "ShowHideToolBarStandard",
			        context.getSettings().showStandard);
			context.getViewer().setSelected(context, "ShowHideToolBarFormat",
			        context.getSettings().showFormatting);
			context.getViewer().setSelected(context, "ShowHideToolBarOutlining",
			        context.getSettings().showOutlining);
			context.getViewer().setSelected(context, "ShowHideToolBarDrawing",
			        context.getSettings().showDrawing);
			context.getViewer().setSelected(context, "ShowHideToolBarTable",
			        context.getSettings().showTable);
			context.getViewer().setSelected(context, "ShowHideToolbarReviewing",
			        context.getSettings().showReviewing);
		}
	}

	/**
	 * Always true; whether the action can really act is reported through bit 1 of getActionState.
	 */
	public boolean isAvailable() {
		return true;
	}

	@Override
	public int getActionState(ActionContext context) {
		// For example, allowed and in full mode gives 1 | 2 = 3; an unsupported platform outside
		// full mode gives 0.
		return (fullScreenAllowed ? 1 : 0) | (context.isFullMode() ? 2 : 0);
	}

}
