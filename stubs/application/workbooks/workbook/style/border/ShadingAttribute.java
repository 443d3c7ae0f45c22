package application.workbooks.workbook.style.border;

import java.awt.Color;

/** Stand-in for the office suite's shading: background and foreground colours of a text range. */
public class ShadingAttribute {
    private Color background;
    private Color foreground;
    private int textureIndex;

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setTextureIndex(int textureIndex) {
        this.textureIndex = textureIndex;
    }
}
