// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * The size of a shown form.
 */
public class StyleCss {
    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
