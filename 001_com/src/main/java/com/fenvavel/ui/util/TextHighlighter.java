/*
 * Turns markers of the form ^text$ in a TextView's current text into styled spans. The ^ and $ are
 * removed, and the enclosed text gets a color plus, depending on the method, bold, an absolute
 * size or a clickable link. Each method reads the text as a plain string, which drops any spans
 * already on it. It scans that string with a regex and writes a SpannableStringBuilder back with
 * setText. Only markers whose content fits the pattern's character class are matched; others keep
 * their ^ and $. Two further helpers add a bullet span and format a fragment string resource.
 */
package com.fenvavel.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理文本标签的类
 * 1.标签文字设置不同颜色
 * 2.标签文字设置点击事件
 * 
 * 格式说明：
 *     ^文本的格式为：^文字$^文字2$
 * 如此格式不论多少都可以进行逐一对应进行标记设置（例如：红色显示）
 */
public class TextHighlighter {
	
	/**
	 * 设置监听,用于监听标签内文字点击
	 */
	public static interface OnSpanClickListener {
		public void onSpanClick(View widget);
	}

	/**
	 * Draws its text in the given color with an underline and forwards clicks to an optional
	 * listener; with a null listener a click does nothing.
	 */
	private static class ClickableLinkSpan extends ClickableSpan{

		int linkColor;
		OnSpanClickListener clickListener;
		ClickableLinkSpan(int linkColor, OnSpanClickListener listener) {
			this.linkColor = linkColor;
			clickListener = listener;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(linkColor);
			//是否显示下划线 
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			if(clickListener != null)
				clickListener.onSpanClick(widget);
		}
		
	};
	
	/**
	 * 标签里的文字颜色设置
	 * @param tV
	 * @param colorId
	 */
	public static void colorizeMarkedText(TextView tV, int colorId) {
		// Resolves the color resource first because applyColorSpans takes a color value.
		int colorVal = tV.getResources().getColor(colorId);
		applyColorSpans(tV, colorVal, "\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$");
	}

	
	/**
	 * colorHex must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
	 */
	public static void colorizeMarkedTextHex(TextView tV, String colorHex) {
		int colorVal = Color.parseColor(colorHex);
		applyColorSpans(tV, colorVal, "\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$");
	}
	
	/**
	 * Takes a color value rather than a resource id, and its pattern also accepts @ inside a
	 * marker.
	 */
	public static void colorizeMarkedTextWithAt(TextView tV, int colorVal) {
		applyColorSpans(tV, colorVal, "\\^[0-9a-zA-Z@\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$");
	}

	private static void applyColorSpans(TextView tV, int colorVal,
			String regexString) {
		// The matcher runs on this original string while edits go to the builder, which is why
		// positions need the offset below.
		String text = tV.getText().toString();
		int offset = 0;
		SpannableStringBuilder ss = new SpannableStringBuilder(text);

		Pattern p = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		while (m.find()) {
			String hit = m.group();
			// Each earlier replacement removed two characters. Example: in a^bc$d^e$ the first
			// match 1..5 becomes bc at 1..3; the second match 6..9 shifts by 2 to 4..7 and becomes
			// e at 4..5.
			int start = m.start(0) - offset * 2;
			int end = m.end(0) - offset * 2;
			ss.replace(start, end, hit.substring(1, hit.length() - 1));

			// end - 2 is the end of the content once both markers are gone.
			ss.setSpan(new ForegroundColorSpan(colorVal), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			offset++;
		}
		tV.setText(ss);
	}

	/**
	 * 给文本添加下划线
	 * @param tV
	 */
	public static void underlineText(TextView tV) {
		// The underline flag is added to the paint's existing flags.
		tV.getPaint().setFlags(tV.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Same marker scan as applyColorSpans, adding bold over the same range; the color resource is
	 * resolved again for each marker.
	 */
	public static void boldColorizeMarkedText(TextView tV, int colorId) {
		String text = tV.getText().toString();
		int offset = 0;
		SpannableStringBuilder ss = new SpannableStringBuilder(text);

		Pattern p = Pattern.compile(
				"\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		while (m.find()) {
			String hit = m.group();
			int start = m.start(0) - offset * 2;
			int end = m.end(0) - offset * 2;
			ss.replace(start, end, hit.substring(1, hit.length() - 1));

			ss.setSpan(new ForegroundColorSpan(tV.getResources().getColor(colorId)), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			offset++;
		}
		tV.setText(ss);
	}

	public static void setMarkedTextSize(TextView tV, int size) {
		// Always colors marked text white; the size is used as is by AbsoluteSizeSpan, which reads
		// it as pixels.
		int colorVal = tV.getResources().getColor(R.color.white);
		applySizeSpans(tV, colorVal, size, "\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$");
	}
	
	public static void colorizeMarkedTextHexSize(TextView tV, String colorHex, int size) {
		int colorVal = Color.parseColor(colorHex);
		applySizeSpans(tV, colorVal, size, "\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$");
	}

	/**
	 * Worker for the size methods: color plus AbsoluteSizeSpan in pixels, using the same offset
	 * arithmetic as applyColorSpans.
	 */
	private static void applySizeSpans(TextView tV, int colorVal,
			int ssize, String regexString) {
		String text = tV.getText().toString();
		int offset = 0;
		SpannableStringBuilder ss = new SpannableStringBuilder(text);

		Pattern p = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		while (m.find()) {
			String hit = m.group();
			int start = m.start(0) - offset * 2;
			int end = m.end(0) - offset * 2;
			ss.replace(start, end, hit.substring(1, hit.length() - 1));

			ss.setSpan(new ForegroundColorSpan(colorVal), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(ssize), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			offset++;
		}
		tV.setText(ss);
	}
	
	/**
	 * colorId is a resource id; marked text gets color, pixel size and bold.
	 */
	public static void applyColorSizeBoldSpans(TextView tV, int colorId, int ssize) {
		String text = tV.getText().toString();
		int offset = 0;
		SpannableStringBuilder ss = new SpannableStringBuilder(text);

		Pattern p = Pattern.compile(
				"\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		while (m.find()) {
			String hit = m.group();
			int start = m.start(0) - offset * 2;
			int end = m.end(0) - offset * 2;
			ss.replace(start, end, hit.substring(1, hit.length() - 1));

			ss.setSpan(new ForegroundColorSpan(tV.getResources().getColor(colorId)), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(ssize), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			offset++;
		}
		tV.setText(ss);
	}

	
	/**
	 * Reads the format string through the fragment's resources, so the fragment must be attached;
	 * String.format uses the default locale.
	 */
	public static String formatFragmentString(Fragment fragment, int formatId, Object... objs)
	{
		String formatStr = fragment.getString(formatId);
		return String.format(formatStr, objs);
	}
	/**
     * 设置标签文字链接，不设置点击监听
     * @param tV
     * @param colorHex
     */
	public static void linkifyMarkedText(TextView tV, String colorHex)
    {
    	linkifyMarkedTextWithListener(tV, colorHex, null);
    }

    /**
     * Its pattern also accepts @, - and . inside markers.
     */
    public static void linkifyMarkedTextWithListener(TextView tV, String colorHex, OnSpanClickListener spanClickListener)
    {
        String text = tV.getText().toString();
        int offset = 0;
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        
        Pattern p = Pattern.compile("\\^[0-9a-zA-Z@\\-.\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find())
        {
            String hit = m.group();
            int start = m.start(0) - offset * 2;
            int end = m.end(0) - offset * 2;
            ss.replace(start, end, hit.substring(1, hit.length() - 1));

            // The color string is parsed again for every marker.
            ss.setSpan(new ClickableLinkSpan(Color.parseColor(colorHex), spanClickListener), start, end - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
        }
        tV.setText(ss);
        // LinkMovementMethod is set only when a listener is given, so with none the text looks
        // like a link but clicks are not delivered.
        if(spanClickListener != null)
        	tV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 标签文字设置颜色、加粗和字号(dp)
     * @param tV
     * @param colorHex
     * @param size
     */
    public static void styleMarkedTextHexSize(TextView tV, String colorHex, int size) {
    	
    	// The context is needed to convert the dp size to pixels.
    	Context context = tV.getContext();
        String text = tV.getText().toString();
        int offset = 0;
        SpannableStringBuilder ss = new SpannableStringBuilder(text);

        Pattern p = Pattern.compile(
                "\\^[0-9a-zA-Z@\\-.\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find())
        {
            String hit = m.group();
            int start = m.start(0) - offset * 2;
            int end = m.end(0) - offset * 2;
            ss.replace(start, end, hit.substring(1, hit.length() - 1));

            ss.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, end - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Unlike applySizeSpans, the size goes through DensityUtil.dip2px first, so callers
            // pass dp.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, size)), start, end - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
        }
        tV.setText(ss);
    }
    
    public static void addBulletColor(Context context, TextView textView, int colorId) {
		// The text is trimmed, and one bullet with a gap of dip2px(context, 4) and colorId's color
		// is set over the whole text.
		String textString = textView.getText().toString().trim();
		SpannableStringBuilder builder = new SpannableStringBuilder(textString);
		builder.setSpan(
				new BulletSpan(DensityUtil.dip2px(context, 4),
						context.getResources().getColor(colorId)), 0,
				textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
    }
    
    public static void addBulletAndColorMarked(Context context, TextView tV, int colorId)
    {
    	String textString = tV.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(textString);
		builder.setSpan(
				new BulletSpan(DensityUtil.dip2px(context, 4),
						context.getResources().getColor(colorId)), 0, textString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
        // The bullet span is set before the markers are removed; each replace shrinks the text
        // inside it and the builder shortens the span to match.
        int offset = 0;

        Pattern p = Pattern.compile(
                "\\^[0-9a-zA-Z\\u4e00-\\u9fa5\\u0800-\\u4e00]*\\$",
                Pattern.CASE_INSENSITIVE);
        // Matching runs on the untrimmed original, so offsets line up with the builder; the same
        // colorId colors both the bullet and the marked text.
        Matcher m = p.matcher(textString);
        while (m.find())
        {
            String hit = m.group();
            int start = m.start(0) - offset * 2;
            int end = m.end(0) - offset * 2;
            builder.replace(start, end, hit.substring(1, hit.length() - 1));
            
            builder.setSpan(new ForegroundColorSpan(tV.getResources().getColor(colorId)), start, end - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
        }
        
		tV.setText(builder);
    }
}
