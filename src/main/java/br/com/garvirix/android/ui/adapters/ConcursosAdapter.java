/*
 * List adapter for a sticky-header list in which each row shows one Concursos, grouped under
 * headers keyed by the item's uf and labelled with its uf_extenso. Items are appended in order
 * with add and emptied with clear. Neither method calls notifyDataSetChanged, so callers must do
 * so after changing the data. The header library groups adjacent rows that share a header id, so
 * items must arrive ordered by uf for each state to form a single group.
 */
package br.com.garvirix.android.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.api.Concursos;

import java.util.LinkedList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConcursosAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    protected LayoutInflater mLayoutInflater;
    protected LinkedList<Concursos> mDataset;

    public ConcursosAdapter(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
        mDataset = new LinkedList<Concursos>();
    }

    public ConcursosAdapter add(Concursos concursos) {
        mDataset.add(concursos);
        return this;
    }

    public ConcursosAdapter clear() {
        mDataset.clear();
        return this;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder viewHolder;
        // Inflation and the findViewById lookup happen only for a new view. The TextView is cached
        // in a tag holder, so a recycled convertView skips both steps.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.concurso_header, null);

            viewHolder = new HeaderViewHolder();
            viewHolder.estado = (TextView) convertView.findViewById(R.id.listagemConcursoHeaderEstado);
            convertView.setTag(viewHolder);
        }

        // The holder is read back from the tag in both branches, so new and recycled views share
        // the binding below.
        viewHolder = (HeaderViewHolder) convertView.getTag();
        viewHolder.estado.setText( getItem(position).uf_extenso );

        return convertView;
    }

    /**
     * The header id is the item's uf, so a new header starts wherever uf differs between adjacent
     * rows.
     */
    @Override
    public long getHeaderId(int position) {
        return mDataset.get(position).uf;
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Concursos getItem(int position) {
        return mDataset.get(position);
    }

    /**
     * Returns the item's own id field instead of its position.
     */
    @Override
    public long getItemId(int position) {
        return mDataset.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.concurso_item, parent, false);

            viewHolder = new ItemViewHolder();
            viewHolder.titulo       = (TextView) convertView.findViewById(R.id.titulo);
            viewHolder.escolaridade = (TextView) convertView.findViewById(R.id.listagemConcursoVagaSalariaEscolaridade);
            viewHolder.inscricao    = (TextView) convertView.findViewById(R.id.listagemConcursoInscricao);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ItemViewHolder) convertView.getTag();

        Concursos item = getItem(position);
        viewHolder.titulo.setText(item.titulo);
        // Joins three fields with line breaks, so vagasalario, cargo and escolaridade_str appear
        // as a three-line block in a single TextView.
        viewHolder.escolaridade.setText( String.format("%s\n%s\n%s", item.vagasalario, item.cargo, item.escolaridade_str) );
        viewHolder.inscricao.setText( item.inscricao );

        // The background is set on every bind, in all three branches, so a recycled view never
        // keeps the colour of the row it last showed. tipo 0 and tipo 1 each have their own
        // colour, and any other value shares a third.
        switch (item.tipo) {
            case 0:
                convertView.setBackgroundColor(Color.argb(255,238,232,205));
                break;
            case 1:
                convertView.setBackgroundColor(Color.argb(255,196,204,223));
                break;
            default:
                convertView.setBackgroundColor(Color.argb(255,221,226,238));
                break;
        }

        return convertView;
    }

    public static class HeaderViewHolder {
        public TextView estado;
    }

    public static class ItemViewHolder {
        public TextView titulo;
        public TextView escolaridade;
        public TextView inscricao;
    }
}
