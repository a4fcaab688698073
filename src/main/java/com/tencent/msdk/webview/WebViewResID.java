/*
 * Fills the public static int fields with the app's resource ids by reflection, looking each one
 * up by its own field name. init must run before any field is read. A new resource needs only a
 * new field whose name carries the right prefix.
 */
package com.tencent.msdk.webview;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The web page's resources. Each is named after its field and found by name when init runs; the
 * field's prefix gives the type (layout_, dimen_, anim_, color_, drawable_, style_, str_ for a
 * string, none for an id). 0 when missing.
 */
public class WebViewResID {
	public static int layout_thrdcall_window, layout_dlg_gridview_item, layout_sheet_dlg;
	public static int webview, playout, webview_framelayout, webTitle, titleBar, toolbar;
	public static int refresh, stop, back, backUnclickable, forward, forwardUnclickable;
	public static int land_openByQQBrowser, land_more, return_app, openByQQBrowser, more;
	public static int itemImage, itemText, dlg_gridview, dlg_btn_cancel;
	public static int str_upload_file_title, str_shareToWxFriend, str_shareToWx, str_shareToQzone, str_shareToQQ;
	public static int str_thrdcall_openbrowser, str_thrdcall_recom_mtt_title, str_thrdcall_recom_mtt_content;
	public static int str_thrdcall_confirm, str_thrdcall_cancel;
	public static int dimen_fling_limit_x, dimen_fling_limit_y, dimen_titlebar_height;
	public static int anim_toolbar_hide, anim_toolbar_show, anim_titlebar_hide, anim_titlebar_show;
	public static int color_toolbar_visible, color_toolbar_invisible, color_transparent;
	public static int drawable_share_to_wx, drawable_share_to_wx_friend, drawable_share_to_qq;
	public static int drawable_share_to_qzone, drawable_open_by_otherbrowser;
	public static int style_SheetDialogTheme, style_SheetDialogAnimation;

	/**
	 * Each pair maps a field-name prefix to a resource type. The lookup uses the whole field name,
	 * prefix included, so layout_sheet_dlg looks up a layout called layout_sheet_dlg.
	 */
	private static final String[][] TYPES = {{"layout_", "layout"}, {"dimen_", "dimen"}, {"anim_", "anim"},
			{"color_", "color"}, {"drawable_", "drawable"}, {"style_", "style"}, {"str_", "string"}};

	public static void init(Context context) {
		for (Field field : WebViewResID.class.getFields()) {
			// This skips any public field that is not a static int, since setInt could not fill
			// it.
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
				continue;
			}
			String type = "id";
			// The loop does not stop at a match, so a name fitting two prefixes takes the later
			// type; the present prefixes never overlap. A name with no prefix, such as webview,
			// stays an "id".
			for (String[] prefix : TYPES) {
				if (field.getName().startsWith(prefix[0])) {
					type = prefix[1];
				}
			}
			try {
				// setInt takes a null target because the field is static. Each getIdentifier call
				// is a lookup by name, so every call to init repeats all of them.
				field.setInt(null, context.getResources().getIdentifier(field.getName(), type, context.getPackageName()));
			} catch (IllegalAccessException e) {
				// A public, non-final field never refuses access, so this checked exception is
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}
}
