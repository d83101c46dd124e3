package hzy.app.networklibrary.basbean;

/**
 * A plain selectable entry (name, image, selected flag). Java, because callers use both
 * `bean.isSelectBase` and `bean.isSelectBase()`.
 */
public class KindInfoBean {
    private String name = "";
    private int imgResources;
    private boolean isSelectBase;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }
}
