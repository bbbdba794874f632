package com.tf.write.editor.action;

/**
 * An action that zooms the document to the size chosen or typed in the Standard toolbar's zoom
 * box, refusing a bad entry as the preview's zoom box does.
 */
public class DocumentZoom extends PreviewZoom {
}
