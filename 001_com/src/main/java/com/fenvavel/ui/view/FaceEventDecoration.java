/*
 * A RecyclerView decoration that draws sticky group headers for a list of face events. Group
 * membership comes from HeaderProvider.getGroupTitle(position). getItemOffsets reserves
 * headerHeight pixels above the first item of each group. onDrawOver paints each visible group's
 * header on top of the children: a white bar with the event time on the left, the expire time in
 * red on the right, and a shaded line along its bottom. The header of the topmost group stays
 * pinned at the top of the list. When that group's last item scrolls out, the header is pushed up
 * by that item's bottom edge.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceEvent;
import com.maiml.library.b.a_2;

public class FaceEventDecoration extends RecyclerView.ItemDecoration {

  /**
   * Positions are adapter positions. A null group title means the item gets no header and no
   * reserved space. getFaceEvent must return an event whose time array has at least one element.
   */
  public interface HeaderProvider {
    String getGroupTitle(int position);

    FaceEvent getFaceEvent(int position);
  }

  private Paint.FontMetrics fontMetrics;
  private Paint.FontMetrics fontMetricsCopy;
  private Context context;
  /**
   * The header height in pixels, set from a_2.a(context, 40). It is used both as the reserved top
   * offset and as the height of the drawn bar.
   */
  private int headerHeight;
  private Paint backgroundPaint;
  private TextPaint timePaint;
  private TextPaint expirePaint;
  private Paint linePaint;
  private HeaderProvider headerProvider;

  public FaceEventDecoration(Context context, HeaderProvider headerProvider) {
    this.context = context;
    this.headerProvider = headerProvider;

    backgroundPaint = new Paint();
    backgroundPaint.setColor(context.getResources().getColor(R.color.white));

    timePaint = new TextPaint();
    timePaint.setTypeface(Typeface.DEFAULT_BOLD);
    timePaint.setAntiAlias(true);
    timePaint.setTextSize(a_2.a(context, 16.0F));
    timePaint.setColor(context.getResources().getColor(R.color.conn_txt));
    timePaint.getFontMetrics(fontMetrics);
    timePaint.setTextAlign(Paint.Align.LEFT);

    expirePaint = new TextPaint();
    expirePaint.setAntiAlias(true);
    expirePaint.setTextSize(a_2.a(context, 16.0F));
    expirePaint.setColor(Color.RED);
    expirePaint.setTextAlign(Paint.Align.LEFT);

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setColor(context.getResources().getColor(R.color.decoration_gray));
    linePaint.setShadowLayer(5, 0, 3, 0xffcccccc);

    fontMetrics = new Paint.FontMetrics();
    fontMetricsCopy = new Paint.FontMetrics();

    headerHeight = a_2.a(context, 40.0F);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // The position is passed to the provider unchanged, including RecyclerView.NO_POSITION for a
    // view that is not bound to the adapter.
    int position = parent.getChildAdapterPosition(view);
    String groupTitle = headerProvider.getGroupTitle(position);
    if (groupTitle == null) {
      return;
    }

    // Example: for titles A, A, B at positions 0, 1, 2, positions 0 and 2 get a top offset of
    // headerHeight, and position 1 gets 0.
    if (position == 0 || isFirstOfGroup(position)) {
      outRect.top = headerHeight;
    } else {
      outRect.top = 0;
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);

    // The adapter item count, used only to keep the next-position lookup in range.
    int count = state.getItemCount();
    int childCount = parent.getChildCount();

    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    // Holds the title of the previous visible child, so only the topmost visible child of each
    // group draws a header. For visible titles A, A, B, headers are drawn at the first A and at B.
    String preGroupTitle = null;
    for (int i = 0; i < childCount; i++) {
      View view = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(view);
      String groupTitle = headerProvider.getGroupTitle(position);

      if (groupTitle == null || groupTitle.equals(preGroupTitle)) {
        preGroupTitle = groupTitle;
        continue;
      }
      preGroupTitle = groupTitle;

      FaceEvent faceEvent = headerProvider.getFaceEvent(position);
      // Only the first time entry is shown. If it is empty, no header is drawn, but getItemOffsets
      // has already reserved the gap.
      String time = faceEvent.getTimeArr()[0];
      String expireTime = faceEvent.getExpireTime();

      if (TextUtils.isEmpty(time)) {
        continue;
      }

      int viewBottom = view.getBottom();
      // top is the header's bottom edge. Clamping it to at least headerHeight keeps the topmost
      // group's header fully on screen. A group that starts lower gets its header drawn in the gap
      // reserved above its first view.
      float top = Math.max(headerHeight, view.getTop());

      // 下一项属于其他分组时，头部随当前项底部上推
      if (position + 1 < count) {
        String nextGroupTitle = headerProvider.getGroupTitle(position + 1);

        // Push-up case: if headerHeight is 120, the next item starts a new group, and this view's
        // bottom is at 80, then top becomes 80. The bar is drawn from -40 to 80, so it slides off
        // as the view leaves.
        if (!nextGroupTitle.equals(groupTitle) && viewBottom < top) {
          top = viewBottom;
        }
      }

      canvas.drawRect(left, top - headerHeight, right, top, backgroundPaint);
      // Both texts use a baseline a_2.a(context, 15) above the header's bottom. The time starts
      // a_2.a(context, 10) from the left edge.
      canvas.drawText(time, a_2.a(context, 10.0F), top - a_2.a(context, 15.0F), timePaint);
      // The expire time is right-aligned by subtracting its measured width and a margin of
      // a_2.a(context, 10) from the canvas width.
      canvas.drawText(expireTime, (int) (canvas.getWidth() - expirePaint.measureText(expireTime)
          - a_2.a(context, 10.0F)), top - a_2.a(context, 15.0F), expirePaint);
      // Paints a 2-pixel strip just above top, with the shadow layer set in the constructor, as
      // the header's bottom border.
      canvas.drawRect(left, top, right, top - 2, linePaint);
    }

  }

  /**
   * Compares each title with the previous one. The first position always counts as the start of a
   * group.
   */
  private boolean isFirstOfGroup(int position) {
    if (position == 0) {
      return true;
    }
    String preTitle = headerProvider.getGroupTitle(position - 1);
    String curTitle = headerProvider.getGroupTitle(position);
    return !preTitle.equals(curTitle);
  }
}
