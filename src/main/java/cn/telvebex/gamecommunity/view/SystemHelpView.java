/*
 * Shows a static help screen: a localized title with a version appended, and a body parsed from
 * HTML held in a string resource.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * 系统帮助
 */
public class SystemHelpView extends BaseView {

	public SystemHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refresh() {
		// 不作处理
	}

	public void fetchData() {
		// 不作处理
	}
	
	/**
	 * The suppression covers the single-argument Html.fromHtml, which newer Android releases
	 * deprecate.
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		TextView helpTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvTitle"));
		// The "{0}" placeholder is removed from the title rather than filled, and the literal
		// version text is appended after it.
		helpTitle.setText(mActivity.getString(ResourcesUtil.getString("gc_system_help_title")).replace("{0}", "") + "2.0.0.8");
		
		// Calling toString drops any styling from the resource, so the markup in the raw text is
		// what Html.fromHtml renders.
		String htmlContent = mActivity.getText(ResourcesUtil.getString("gc_system_help_content")).toString();
		TextView helpContent = (TextView) findViewById(ResourcesUtil.getId("gcTvContent"));
		helpContent.setText(Html.fromHtml(htmlContent));
	}
	
}
