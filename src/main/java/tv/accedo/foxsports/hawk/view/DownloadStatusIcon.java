/*
 * Draws a download status badge: a ring plus an icon picked by state. setState and
 * setDownloadProgress store their values and call invalidate, and onDraw then renders from them;
 * the ring becomes a progress arc only while downloading or paused. The icon bitmap is decoded on
 * each draw, replacing and recycling the previous one, and is recycled again when the view leaves
 * the window.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class DownloadStatusIcon extends View
{
    public enum State
    {
        IDLE,
        SCHEDULED,
        DOWNLOADING,
        PAUSED,
        DOWNLOADED,
        ERROR,
        EXPIRED,
        DELETE,
        PLAY,
    }

    public Bitmap bitmap;
    /**
     * Fraction from 0 to 1, kept in range by setDownloadProgress.
     */
    public float downloadProgress = 0f;
    /**
     * Ring thickness in pixels; it is also the inset of the ring's bounds, so the stroke stays
     * inside the view.
     */
    public int strokeWidth = UIUtil.getDimension(R.dimen.download_status_icon_circle_stroke_width);
    public State state = State.IDLE;

    public DownloadStatusIcon(Context context)
    {
        super(context);
    }

    public DownloadStatusIcon(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DownloadStatusIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setState(State state)
    {
        this.state = state;
        invalidate();
    }

    public State getState()
    {
        return state;
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Frees the last decoded icon; the next onDraw decodes a new one.
        if (bitmap != null) bitmap.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint;

        // nothing to draw before the view has a width
        if (getWidth() != 0)
        {
            RectF ovalRect = new RectF();
            // The oval uses the width for both sides, so the ring is a circle sized by the width;
            // the inset by the stroke width keeps the stroke within the edges.
            ovalRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);

            // draw the download progress circle
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            switch (state)
            {
                case IDLE:
                case SCHEDULED:
                case DOWNLOADED:
                case ERROR:
                case EXPIRED:
                case DELETE:
                case PLAY:
                    // gray circle around icon
                    paint.setColor(getResources().getColor(R.color.disabled_gray));
                    canvas.drawArc(ovalRect, 0, 360, false, paint);
                    break;
                case DOWNLOADING:
                case PAUSED:
                    // progress circle around icon
                    paint.setColor(getResources().getColor(R.color.color_accent));
                    // Example at progress 0.25: the accent arc starts at -90 degrees (12 o'clock)
                    // and sweeps 90 degrees clockwise, then the gray arc starts at 0 and sweeps
                    // the remaining 270, closing the ring.
                    canvas.drawArc(ovalRect, -90, downloadProgress * 360, false, paint);
                    paint.setColor(getResources().getColor(R.color.disabled_gray));
                    canvas.drawArc(ovalRect, downloadProgress * 360 - 90, (1f - downloadProgress) * 360, false, paint);
                    break;
            }
        }

        if (getWidth() != 0)
        {
            // Default icon, kept for IDLE, which is drawn untinted.
            int icon = R.drawable.icon_download;

            // draw appropriate icon
            switch (state)
            {
                case SCHEDULED:
                    icon = R.drawable.icon_download;
                    paint = new Paint();
                    // SRC_IN keeps the icon's shape and replaces its colours with the tint; the
                    // states with null paint draw the bitmap's own colours.
                    paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.primary_blue), PorterDuff.Mode.SRC_IN));
                    break;
                case PAUSED:
                    icon = R.drawable.icon_download_paused;
                    paint = new Paint();
                    paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.color_accent), PorterDuff.Mode.SRC_IN));
                    break;
                case DOWNLOADING:
                    icon = R.drawable.icon_download;
                    paint = new Paint();
                    paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.color_accent), PorterDuff.Mode.SRC_IN));
                    break;
                case DOWNLOADED:
                    icon = R.drawable.icon_check;
                    paint = null;
                    break;
                case ERROR:
                case EXPIRED:
                    icon = R.drawable.icon_download_error;
                    paint = null;
                    break;
                case DELETE:
                    icon = R.drawable.icon_trash_can;
                    paint = null;
                    break;
                case PLAY:
                    icon = R.drawable.icon_play_download;
                    paint = null;
                    break;
                case IDLE:
                default:
                    paint = null;
                    break;
            }

            // The previous bitmap is recycled before the next one is decoded, since only the new
            // one is drawn from here on.
            if (bitmap != null)
            {
                bitmap.recycle();
            }

            bitmap = BitmapFactory.decodeResource(getResources(), icon);
            // The icon fills the central half: for a width of 100, the rectangle runs from 25,25
            // to 75,75, and the null source rect draws the whole bitmap scaled into it.
            int left = getWidth() / 4;
            int top = left;
            int right = left * 3;
            int bottom = right;

            RectF icDisplayRect = new RectF();

            icDisplayRect.set(left, top, right, bottom);
            canvas.drawBitmap(
                    bitmap,
                    null,
                    icDisplayRect,
                    paint
            );
        }
    }

    public void setDownloadProgress(float progress)
    {
        // Clamps to 0..1, so 1.3 draws a full accent ring and -0.2 an empty accent arc.
        this.downloadProgress = Math.min(1f, Math.max(0f, progress));
        invalidate();
    }
}
