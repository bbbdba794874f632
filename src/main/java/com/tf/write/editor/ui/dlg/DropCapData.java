/*
 * Holds the drop-cap settings (type, font name, line count, distance) as a small value object;
 * equals compares all four fields and toString labels the distance in centimetres.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.util.FontUtil;

class DropCapData {
        int type;
        String fontName;
        int lines;
        double distance;
        
        DropCapData() {
            // Defaults: type 0, the model's default font name, 3 lines and zero distance.
            this(0, FontUtil.getDefaultFontName(), 3, 0.0);
        }
        
        DropCapData(int type, String fontName, int lines, double distance) {
            this.type = type;
            this.fontName = fontName;
            this.lines = lines;
            this.distance = distance;
        }
        
        @Override
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof DropCapData) {
                DropCapData data = (DropCapData) obj;
                // Distance must match exactly under ==, and this object's fontName must be
                // non-null or the comparison throws.
                if(this.type == data.type 
                        && this.fontName.equals(data.fontName)
                        && this.lines == data.lines
                        && this.distance == data.distance)
                    return true;
            }
            return false;
        }
        
        @Override
        public String toString() {
            return "Drop Cap Data ::: type = " + type + ", font = " 
                    + fontName + ", lines = " + lines + ", distance = " 
                    + distance + "cm";
        }
}
