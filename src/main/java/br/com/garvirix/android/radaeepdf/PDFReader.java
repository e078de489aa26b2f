/*
 * An Android View hosts a Radaee PDFView, whose layout is chosen on open from Global.def_view.
 * Drawing, scrolling, touch and resizing are passed on to it, and its callbacks come back through
 * PDFViewListener to be turned into Listeners events. open calls close, and close clears the
 * listeners, so setListeners has to be called after open. mCurrentPage carries a page requested
 * before the view had a size until onSizeChanged can go to it.
 */
package br.com.garvirix.android.radaeepdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.radaee.view.PDFViewCurl;
import com.radaee.view.PDFViewDual;
import com.radaee.view.PDFViewHorz;
import com.radaee.view.PDFViewReflow;
import com.radaee.view.PDFViewVert;

public class PDFReader extends View implements PDFView.PDFViewListener {

    protected PDFView mView = null;
    protected Document mDoc = null;
    /**
     * A page index to jump to on the next resize, or -1 once it has been used, so that later
     * resizes keep the centre position instead.
     */
    protected int mCurrentPage = 0;
    protected Listeners mListeners;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Abrir documento PDF.
     *
     * @param doc     Objeto Document da Radaee, já aberto e inicializado.
     * @param rtoLeft Visualiza o arquivo da direita para a esquerda.
     */
    public void open(Document doc, boolean rtoLeft) {
        // Releases any earlier PDF view first, which also drops the listeners and resets the
        // pending page to 0.
        close();

        mDoc = doc;
        int back_color = Color.LTGRAY;
        // Global.def_view picks the layout: 1 is horizontal, 2 curl on white, 3 dual with one
        // false flag per page, 4 and 6 dual without flags, 5 reflow, and any other value vertical.
        switch (Global.def_view) {
            case 1:
                PDFViewHorz view = new PDFViewHorz(getContext());
                view.vSetDirection(rtoLeft);
                mView = view;
                break;
            case 2:
                mView = new PDFViewCurl(getContext());
                back_color = Color.WHITE;
                break;
            case 3:
                PDFViewDual view1 = new PDFViewDual(getContext());
                boolean[] paras = new boolean[mDoc.GetPageCount()];
                for (int cur = 0; cur < paras.length; cur++) paras[cur] = false;
                view1.vSetLayoutPara(null, paras, rtoLeft, true);
                mView = view1;
                break;
            case 4:
            case 6:
                PDFViewDual view2 = new PDFViewDual(getContext());
                view2.vSetLayoutPara(null, null, rtoLeft, true);
                mView = view2;
                break;
            case 5:
                mView = new PDFViewReflow(getContext());
                break;
            default:
                PDFViewVert view3 = new PDFViewVert(getContext());
                view3.vSetPageAlign(1);
                mView = view3;
                break;
        }
        mView.vOpen(mDoc, 4, back_color, this);
        // Before the View is laid out, getWidth and getHeight are 0, so the real size arrives
        // later through onSizeChanged.
        mView.vResize(getWidth(), getHeight());
    }

    /**
     * Fecha o PDF atual e um novo pode ser selecionar e carregado.
     */
    public void close() {
        // Queues a redraw so that the closed document's last frame is not kept on screen.
        invalidate();
        if (mView != null) {
            mView.vClose();
            mView = null;
        }

        mDoc = null;
        mListeners = null;
        mCurrentPage = 0;
    }

    public void removeSelection() {
        mView.vClearSel();
        mView.vSetSelStatus(false);
    }

    @Override
    public void OnPDFPageChanged(int idx) {
        if (mListeners != null) {
            // Listeners get a 1-based page number (index 0 is reported as 1), while mCurrentPage
            // keeps the 0-based index. Both happen only while listeners are set.
            mListeners.onPageChangeListener(idx + 1);
            mCurrentPage = idx;
        }
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage page) {

    }

    @Override
    public void OnPDFFound(boolean founded) {
    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        // Toggles the zoom around the tap point: below 1.0 it adds zoomStep, otherwise it
        // subtracts it. With a scale of 0.8 and a step of 1, taps go 0.8 → 1.8 → 0.8.
        if (mView.vGetScale() < 1.0f)
            mView.vSetScale(mView.vGetScale() + Global.zoomStep, x, y);
        else
            mView.vSetScale(mView.vGetScale() - Global.zoomStep, x, y);
        return true;
    }

    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        return false;
    }

    @Override
    public void OnPDFSelecting(Canvas canvas, int[] top_rect, int[] bottom_rect) {
        Paint paint = new Paint();
        paint.setARGB(128, 0, 0, 128);
        // Picks which corners get handles. When the bottom rect starts below the top rect's bottom
        // edge, the dots go at top_rect's first corner and bottom_rect's second corner, and
        // otherwise these are swapped. The dots are half-transparent navy.
        if (bottom_rect[1] > top_rect[3]) {
            canvas.drawCircle(top_rect[0], top_rect[1], 5.0f, paint);
            canvas.drawCircle(bottom_rect[2], bottom_rect[3], 5.0f, paint);
        } else {
            canvas.drawCircle(bottom_rect[0], bottom_rect[1], 5.0f, paint);
            canvas.drawCircle(top_rect[2], top_rect[3], 5.0f, paint);
        }
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {
        // A long press switches the PDF view into selection mode, and OnPDFSelectEnd later reports
        // the selected text.
        mView.vSetSelStatus(true);
        // As in OnPDFPageChanged, nothing is told while no listeners are set.
        if (mListeners != null) {
            mListeners.onSelectStartListener();
        }
    }

    @Override
    public void OnPDFShowPressed(float x, float y) {
    }

    @Override
    public void OnPDFSelectEnd() {
        if (mListeners != null) {
            // The selected text is read from the PDF view at the moment the selection ends.
            mListeners.onSelectedListener(mView.vGetSel());
        }
    }

    @Override
    public void OnPDFInvalidate(boolean changed) {
        // postInvalidate only queues a redraw, so it can be called from any thread.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Lets the PDF view move its scroll position forward each time the View system asks for
        // scrolling.
        if (mView != null) mView.vComputeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mView != null) mView.vDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // A zero size falls back to the View's current dimensions.
        if (w <= 0 || h <= 0) {
            w = getWidth();
            h = getHeight();
        }
        if (mView != null) {
            // The document position under the centre is read before the resize, so it can be
            // restored at the same spot afterwards.
            PDFView.PDFPos pos = mView.vGetPos(w / 2, h / 2);
            mView.vResize(w, h);
            mView.vSetScale(0, 0, 0);
            // A pending page from open or setPage wins once, and from then on each resize restores
            // the saved centre position.
            if (mCurrentPage >= 0) {
                mView.vGotoPage(mCurrentPage);
                mCurrentPage = -1;
            } else {
                if (pos != null) mView.vSetPos(pos, w / 2, h / 2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without an open document, touches are not consumed.
        return mView != null && mView.vTouchEvent(e);
    }

    public void setPage(int pageno) {
        if (mView != null) {
            // While the PDF view has no window size, the page is stored for onSizeChanged. Without
            // an open document the call does nothing.
            if (mView.vGetWinH() > 0 && mView.vGetWinW() > 0) {
                mView.vGotoPage(pageno);
                invalidate();
            } else {
                mCurrentPage = pageno;
            }
        }
    }

    /**
     * Classe ouvinte que encapsula os principais eventos do PDFReader.
     *
     * @param mListeners Classe ouvinte.
     * @return A própria classe para encadeamento.
     */
    public PDFReader setListeners(Listeners mListeners) {
        this.mListeners = mListeners;
        return this;
    }

    /**
     * These callbacks fire only while listeners are set. A page number of 1 means the document's
     * first page.
     */
    public interface Listeners {
        /**
         * Ínicia quando a página visualizada alterar.
         *
         * @param page Número da página (não os dados da página no cache).
         */
        void onPageChangeListener(int page);

        /**
         * Executa quando a seleção de textos iniciar.
         */
        void onSelectStartListener();

        /**
         * Houve a seleção do texto.
         *
         * @param text Texto que foi selecionado.
         */
        void onSelectedListener(String text);
    }
}
