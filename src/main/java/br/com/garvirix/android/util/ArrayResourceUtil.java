/*
 * Maps array indexes to view ids so numbered views can be reached in a loop instead of by name.
 */
package br.com.garvirix.android.util;

import br.com.garvirix.android.R;

public class ArrayResourceUtil {

    /**
     * Ten ids: questionarioQuestaoRespondida00 at index 0 through 09 at index 9.
     */
    public static final int resourceIdResposta[] = {
            R.id.questionarioQuestaoRespondida00,
            R.id.questionarioQuestaoRespondida01,
            R.id.questionarioQuestaoRespondida02,
            R.id.questionarioQuestaoRespondida03,
            R.id.questionarioQuestaoRespondida04,
            R.id.questionarioQuestaoRespondida05,
            R.id.questionarioQuestaoRespondida06,
            R.id.questionarioQuestaoRespondida07,
            R.id.questionarioQuestaoRespondida08,
            R.id.questionarioQuestaoRespondida09,
    };

    /**
     * Five ids: alternative A at index 0 through E at index 4.
     */
    public static final int resourceIdRadio[] = {
            R.id.questaoAlternativaA,
            R.id.questaoAlternativaB,
            R.id.questaoAlternativaC,
            R.id.questaoAlternativaD,
            R.id.questaoAlternativaE
    };

}
