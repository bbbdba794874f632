package com.tf.write;

/**
 * Constants of the editor. WriteEditor implements this interface, so it reads them unqualified.
 */
public interface WriteConstants {

  /**
   * The id of every action of the editor's action map, which holds one DisplaySelector for each:
   * the simple names of the action classes under com.tf.write.editor.action (e.g. "Open"), and
   * the ids the code names that have no such class (Copy, Paste, ReviewingShowFormatting,
   * ReviewingShowInsertionsDeletions, ShowHideToolbarReviewing, TEXTBOX).
   */
  String[] ACTION_IDS = {
      "About", "AcceptDeletion", "AcceptFormatChange", "AcceptInsertion", "AutoCorrectOptions",
      "AutoFormat", "AutoSetCol", "AutoSetRow", "Caption", "ChangeToTable", "ChangeToText",
      "CharBold", "CharColor", "CharItalic", "CharUnderline", "CheckSpell", "ClearFormat",
      "ColumnBreak", "ContinueNumbering", "Copy", "CopyHyperlink", "CrossReference", "Cut",
      "DecreaseFont", "DecreaseIndent", "DeleteCell", "DeleteColumn", "DeleteComment", "DeleteRow",
      "DeleteTable", "Demote", "DemoteBodyText", "DoHyperlink", "DoPrint", "DocumentZoom", "DrawTable",
      "EditComment", "FieldUpdate", "FontToolbar", "FormatCopy", "FormatPaste", "FullScreen",
      "GoToTOC", "Help", "HelpFeedback", "HelpOnline", "HelpRegister", "HelpRegisterCustomer",
      "HelpReleaseNotes", "HelpTechSupport", "HelpUpdates", "HelpVisitWebsite", "HideLine",
      "IncreaseFont", "IncreaseIndent", "InsertCell", "InsertColumn", "InsertColumnLeft",
      "InsertColumnRight", "InsertPageNumberFrame", "InsertRand", "InsertRowDown", "InsertRowUp",
      "InsertSymbol", "InsertTime", "LinkToPrevious", "ListBullet", "ListNumbered", "Macro1",
      "Markup", "NewWrite", "NoteOption", "OneAndHalfLineSpacing", "Open", "OpenHyperlink",
      "OutlineAndShade", "OutlineLevel", "OverwriteMode", "PageBreak", "PageSetup", "ParaDown",
      "ParaListSelect", "ParaUp", "Paragraph", "ParagraphList", "Paste", "PictureToolbar",
      "Preferences", "PreviewClose", "PreviewZoom", "PrintOption", "PrintPreview", "RejectDeletion",
      "RejectFormatChange", "RejectInsertion", "ReviewingAcceptAllChangesInDocument",
      "ReviewingAcceptAllChangesShown", "ReviewingAcceptChange", "ReviewingAcceptOrRejectChanges",
      "ReviewingDeleteAllCommentsInDocument", "ReviewingDeleteAllCommentsShown",
      "ReviewingInsertComment", "ReviewingNext", "ReviewingNextChange", "ReviewingNextComment",
      "ReviewingPane", "ReviewingPrevious", "ReviewingPreviousChange", "ReviewingPreviousComment",
      "ReviewingRejectAllChangesInDocument", "ReviewingRejectAllChangesShown",
      "ReviewingRejectDelete", "ReviewingSelectDisplay", "ReviewingShowAllReviewers",
      "ReviewingShowBalloons", "ReviewingShowBalloonsAlways", "ReviewingShowBalloonsNaver",
      "ReviewingShowBalloonsOnly", "ReviewingShowFormatting", "ReviewingShowInsertionsDeletions",
      "SaveAsPDF", "SectionBreak", "SelectAll", "SelectCell", "SelectColumn", "SelectHyperlink",
      "SelectRow", "SelectTable", "SelectWindow", "SendAttachedMail", "ShowHideAllMark",
      "ShowHideParaMark", "ShowHideRuler", "ShowHideStatusBar", "ShowHideToolBarDrawing",
      "ShowHideToolBarFormat", "ShowHideToolBarOutlining", "ShowHideToolBarPicture",
      "ShowHideToolBarStandard", "ShowHideToolBarTable", "ShowHideToolbarReviewing", "ShowNext",
      "ShowPrevious", "SingleLineSpacing", "SoftLineBreak", "SplitTable", "Style", "StyleSheetLink",
      "StyleTextbox", "StyleToolbar", "Subscript", "Suggest", "Superscript",
      "SwitchBTNHeaderNFooter", "SymbolFont", "TEXTBOX", "Tab", "TableCellBottomAlign",
      "TableCellCenterAlign", "TableCellTopAlign", "TableEqualHeight", "TableEqualWidth",
      "TableInsCol", "TableInsRow", "TableMergeCells", "TableProperties", "TableSplitCells",
      "TextBoxHorizontal", "TextBoxVertical", "TextDirection", "UpdateTOC", "UserDictionary",
      "ViewFieldCodes", "ViewFootnotes", "ViewHeaderFooter", "ViewJS", "ViewLayout", "ViewNormal",
      "ViewPrintLayout", "ViewWeb", "WordCount", "ZoomSelect",
      "Bookmark", "BordersAndShading", "ChangeCase", "DrawDiagonal", "DropCap", "FieldNumber",
      "InsertBreak", "InsertSampleText", "Ruby",
      "Redo", "Save", "SaveAs", "Undo"
  };

  /** Rows of the file types the open dialog offers: description, then extensions. */
  String[][] OPEN_FILTERS = {
      {"WordML Document (*.xml)", "xml"},
      {"Text (*.txt)", "txt"},
      {"All Files (*.*)"}
  };

  /** Appended to a document path to name a temporary copy of it, e.g. for a mail attachment. */
  String TEMP_SUFFIX = ".tmp";

  /**
   * The unit labels shown by spin controls, indexed by the unit numbers of
   * {@link com.tf.write.util.UnitConverter}.
   */
  String[] UNIT_LABELS = {"px", "hpt", "pt", "in", "cm", "twip", "mm"};
}
