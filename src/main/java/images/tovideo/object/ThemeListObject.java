package images.tovideo.object;

/**
 * One row of the theme list: a local theme, a theme still on the host (isDownload), or an ad slot
 * (isAdd).
 */
public class ThemeListObject {
	public String themeName;
	public String themeUrl;
	public boolean isDownload;
	public boolean isAdd;
}
