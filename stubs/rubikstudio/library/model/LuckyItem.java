// Stand-in for the LuckyWheel library's rubikstudio.library.model.LuckyItem (thanhniencung/LuckyWheel, JitPack only):
// one wedge of the wheel - its text, background colour and icon.
package rubikstudio.library.model;

public class LuckyItem {

    public String topText;
    public int icon;
    public int color;

    public LuckyItem() {
    }

    public LuckyItem(String topText, int color, int icon) {
        this.topText = topText;
        this.color = color;
        this.icon = icon;
    }
}
