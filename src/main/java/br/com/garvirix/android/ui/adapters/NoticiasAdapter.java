/*
 * Feed adapter that mixes Noticias rows with UltimaAtualizar date separator rows. add inserts a
 * separator before a Noticias whenever its parsed date differs from the last separator's date, so
 * a feed added in date order gets one separator per day. getView uses one layout for both kinds
 * and switches between its date text and content block by the item's runtime type. It then reports
 * each rendered position to the optional render listener.
 */
package br.com.garvirix.android.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.pulltorefresh.UltimaAtualizar;
import br.com.garvirix.api.Noticias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NoticiasAdapter extends AbstractBaseAdapter implements ListAdapter {

    /**
     * The pattern covers only year, month and day. parse(String) stops at the end of the pattern,
     * so any trailing text is ignored and items from the same day compare equal.
     */
    protected SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    protected Context mContext;
    protected ArrayList<Object> mDataset;
    protected LayoutInflater mLayoutInflater;
    /**
     * Holds the date of the last separator inserted, which add compares with each new item.
     */
    protected Date mLastDate;

    public NoticiasAdapter(LayoutInflater layoutInflater, Context context) {
        mDataset = new ArrayList<Object>();
        mLayoutInflater = layoutInflater;
        mContext = context;
    }

    public NoticiasAdapter add(Noticias noticias) {

        try {
            Date date = mFormatter.parse(noticias.data);
            // A separator is added when the list is empty, when no date is recorded, or when the
            // date changes. The size check gives the first item after clear() a separator even
            // though clear leaves mLastDate set. On a parse failure, the catch below still lets
            // the item be added, but with no separator and mLastDate unchanged.
            if(mDataset.size() == 0 || mLastDate == null || !date.equals(mLastDate)) {
                mDataset.add( getUltimaAtualizar(date) );
                mLastDate = date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDataset.add(noticias);
        return this;
    }

    public NoticiasAdapter clear() {
        mDataset.clear();
        return this;
    }

    private UltimaAtualizar getUltimaAtualizar(Date date) {
        return new UltimaAtualizar(date, true);
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since separator entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if ( view == null ) {

            view = mLayoutInflater.inflate(R.layout.noticia_item, null, false);
            viewHolder = new ViewHolder();

            viewHolder.date         = (TextView) view.findViewById(R.id.listagemNoticiaDate);
            viewHolder.conteudo      = view.findViewById(R.id.listagemNoticiaContent);
            viewHolder.conteudoImage = (ImageView) view.findViewById(R.id.listagemNoticiaContentImagem);
            viewHolder.conteudoTitulo = (TextView) view.findViewById(R.id.listagemNoticiaContentTitulo);

            view.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) view.getTag();
        // Every view holds both the separator text and the content block, and each branch sets
        // both visibilities. This lets a recycled view of the other row kind switch over
        // correctly.
        if (getItem(position) instanceof Noticias) {

            Noticias item = (Noticias) getItem(position);
            // Items flagged with an image carry it as Base64 text, decoded into a new bitmap on
            // every bind. Other items, including those flagged but with a null source, show the
            // ic_pci drawable.
            if(item.img && item.imagem_source != null) {
                byte[] decodedByte = Base64.decode(item.imagem_source, Base64.DEFAULT);
                Bitmap b=BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                viewHolder.conteudoImage.setImageBitmap(b);
            } else {
                viewHolder.conteudoImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_pci));
            }

            viewHolder.conteudoTitulo.setText( item.titulo );
            viewHolder.conteudo.setVisibility(View.VISIBLE);
            viewHolder.date.setVisibility(View.GONE);
        }
        else {
            // Any entry that is not a Noticias is treated as an UltimaAtualizar, the only other
            // type add inserts.
            viewHolder.date.setText( ((UltimaAtualizar)getItem(position)).getDate() );
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.conteudo.setVisibility(View.GONE);
        }

        // Runs for every bound row, separators included, with the full count. A listener can pass
        // these to isUpdate to detect the end of the list: position 46 of 50 with amountItems 5
        // gives 51 > 50.
        if (mOnViewRenderListener != null) {
            mOnViewRenderListener.onViewRender(position, getCount());
        }

        return view;
    }

    public static class ViewHolder {

        public TextView date;
        public View     conteudo;
        public ImageView conteudoImage;
        public TextView conteudoTitulo;

    }
}
