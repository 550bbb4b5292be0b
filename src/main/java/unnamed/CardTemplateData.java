/*
 * Subclass of TemplateData that adds no members of its own.
 */
package unnamed;

import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;

public class CardTemplateData extends TemplateData {
}
