// Stand-in for the Radaee PDF library's PDFView (the renderer is not rebuilt). It draws each
// page of the Document as a plain sheet with the page's text, turns pages on a fling and reports
// the change, reports a long press, and its selection is the current page's text.
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.radaee.pdf.Document;

public class PDFView {

    public interface PDFViewListener {
        void OnPDFPageChanged(int pageno);

        void OnPDFPageDisplayed(Canvas canvas, PDFVPage page);

        void OnPDFFound(boolean found);

        boolean OnPDFDoubleTapped(float x, float y);

        boolean OnPDFSingleTapped(float x, float y);

        void OnPDFSelecting(Canvas canvas, int[] rect1, int[] rect2);

        void OnPDFLongPressed(float x, float y);

        void OnPDFShowPressed(float x, float y);

        void OnPDFSelectEnd();

        void OnPDFInvalidate(boolean changed);
    }

    public static class PDFPos {
        public int pageno;
    }

    protected Document mDoc;
    protected PDFViewListener mListener;
    protected int mBackColor;
    protected int mWidth, mHeight;
    protected int mPage;
    protected float mScale = 1;
    protected boolean mSelecting;
    protected String mSel;
    private final GestureDetector mGestures;

    public PDFView(Context context) {
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener.OnPDFSingleTapped(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mListener.OnPDFDoubleTapped(e.getX(), e.getY());
            }

            @Override
            public void onShowPress(MotionEvent e) {
                mListener.OnPDFShowPressed(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mListener.OnPDFLongPressed(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                float speed = Math.abs(vx) > Math.abs(vy) ? vx : vy;
                vGotoPage(speed < 0 ? mPage + 1 : mPage - 1);
                return true;
            }
        });
    }

    /**
     * pageGap is ignored in this stub, so pages get no gap, while Radaee's view keeps it as the
     * space between pages.
     */
    public void vOpen(Document doc, int pageGap, int backColor, PDFViewListener listener) {
        mDoc = doc;
        mBackColor = backColor;
        mListener = listener;
        mPage = 0;
    }

    public void vClose() {
        mDoc = null;
    }

    public void vResize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public int vGetWinW() {
        return mWidth;
    }

    public int vGetWinH() {
        return mHeight;
    }

    public void vGotoPage(int pageno) {
        if (mDoc == null || pageno < 0 || pageno >= mDoc.GetPageCount()) return;
        mPage = pageno;
        mListener.OnPDFPageChanged(pageno);
        mListener.OnPDFInvalidate(true);
    }

    public PDFPos vGetPos(int x, int y) {
        PDFPos pos = new PDFPos();
        pos.pageno = mPage;
        return pos;
    }

    public void vSetPos(PDFPos pos, int x, int y) {
        vGotoPage(pos.pageno);
    }

    public float vGetScale() {
        return mScale;
    }

    /** A scale of 0 or less fits the page to the window. */
    public void vSetScale(float scale, float x, float y) {
        mScale = scale > 0 ? scale : 1;
        mListener.OnPDFInvalidate(true);
    }

    public void vSetSelStatus(boolean selecting) {
        mSelecting = selecting;
    }

    public String vGetSel() {
        return mSel;
    }

    public void vClearSel() {
        mSel = null;
    }

    public boolean vTouchEvent(MotionEvent e) {
        if (mDoc == null) return false;
        if (mSelecting && e.getActionMasked() == MotionEvent.ACTION_UP) {
            mSel = mDoc.GetPageText(mPage);
            mListener.OnPDFSelectEnd();
        }
        return mGestures.onTouchEvent(e);
    }

    /**
     * An empty body in this stub, so nothing scrolls; Radaee's view advances its scroller on this
     * call.
     */
    public void vComputeScroll() {
    }

    public void vDraw(Canvas canvas) {
        canvas.drawColor(mBackColor);
        if (mDoc == null) return;
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        int margin = 16;
        canvas.drawRect(margin, margin, mWidth - margin, mHeight - margin, paint);
        paint.setColor(0xFF000000);
        paint.setTextSize(14 * mScale);
        float y = margin * 2 + paint.getTextSize();
        for (String line : mDoc.GetPageText(mPage).split("\n")) {
            canvas.drawText(line, margin * 2, y, paint);
            y += paint.getTextSize() * 1.4f;
        }
        mListener.OnPDFPageDisplayed(canvas, new PDFVPage());
    }
}
