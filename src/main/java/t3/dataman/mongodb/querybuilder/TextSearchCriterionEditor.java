/*
 * Value editor for a MongoDB $text condition: the inherited value text holds the search string,
 * and the constructor adds a language combo plus case-sensitivity and diacritic-sensitivity
 * checkboxes, each reporting changes to the host through its own notifier. The type is fixed to
 * STRING, because both the constructor and setEnabled keep the type button disabled. toJson
 * combines the search text and the chosen options into one $text clause, which
 * FieldCriterionEditor returns as the whole row fragment.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TextSearchCriterionEditor extends ValueEditor
   {
   protected Composite optionsGroup;
   protected Composite flagsGroup;
   protected Combo languageCombo;
   protected Button caseSensitiveButton;
   protected Button diacriticButton;


   /** Constructor for created an editing text search criterion element. */
   public TextSearchCriterionEditor(Composite parent, FilterNode rowEditor, Object value, QueryBuilderHost panel)
      {
      // Always STRING, whatever value type the row held before switching to text search.
      super(parent, rowEditor, FieldType.STRING, value, panel);

      typeButton.setEnabled(false);

      //add a $language combo and corresponding checkbox, case-sensitive, and diacritic-sensitivity choices
      optionsGroup = new Composite(this, SWT.NONE);
      optionsGroup.setLayoutData(GridDataBuilder.builder().grab(true, false).align(SWT.FILL, SWT.CENTER).span(2, 1).create());
      optionsGroup.setLayout(LayoutBuilder.builder().numColumns(2).equalWidth(false).margin(5, 5).spacing(0, 0).create());

      languageCombo = new Combo(optionsGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
      for(TextLanguage textLanguage: TextLanguage.values())
         languageCombo.add(textLanguage.toString());
      // Defaults to the first TextLanguage entry; toJson adds $language only when the chosen entry
      // has a non-empty code.
      languageCombo.select(0);
      languageCombo.setLayoutData(GridDataBuilder.builder().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
      languageCombo.addSelectionListener(new LanguageComboNotifier(this, panel));

      flagsGroup = new Composite(optionsGroup, SWT.NONE);
      flagsGroup.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).create());
      flagsGroup.setLayout(LayoutBuilder.builder().numColumns(1).equalWidth(false).margin(5, 5).spacing(0, 0).create());

      caseSensitiveButton = new Button(flagsGroup, SWT.CHECK);
      caseSensitiveButton.setText("case sensitive");
      caseSensitiveButton.addSelectionListener(new CaseSensitiveNotifier(this, panel));

      diacriticButton = new Button(flagsGroup, SWT.CHECK);
      diacriticButton.setText("diacritic sensitive");
      diacriticButton.addSelectionListener(new DiacriticSensitiveNotifier(this, panel));

      // Repaints once the extra widgets exist so that they match the inherited background.
      applyBackground();
      }


   @Override
   void applyBackground()
      {
      super.applyBackground();

      // Each widget is checked because this can run before the subclass widgets are created or
      // after they are disposed.
      if(!SwtUtils.isNullOrDisposed(optionsGroup))
         optionsGroup.setBackground(getBackground());

      if(!SwtUtils.isNullOrDisposed(flagsGroup))
         flagsGroup.setBackground(getBackground());

      if(!SwtUtils.isNullOrDisposed(caseSensitiveButton))
         caseSensitiveButton.setBackground(getBackground());

      if(!SwtUtils.isNullOrDisposed(diacriticButton))
         diacriticButton.setBackground(getBackground());
      }


   /**
    * Example: search coffee with French code fr and case sensitivity on gives $text: { $search:
    * "coffee", $language: "fr", $caseSensitive: true }. The search text is placed between quotes
    * with its backslashes and double quotes escaped.
    */
   public String toJson()
      {
      StringBuilder bldr = new StringBuilder();

      //the top-level specifier
      bldr.append("$text: { $search: \"");
      // Backslashes are doubled before double quotes are escaped, because the reverse order would
      // also double the backslash added for each quote. For example, he said "hi" is written as he
      // said \"hi\".
      bldr.append(getDocument().toString().replace("\\", "\\\\").replace("\"", "\\\""));
      bldr.append('"');

      //accommodate $language
      TextLanguage tp = TextLanguage.getByString(languageCombo.getText());
      if(tp != null && !tp.getCode().isEmpty())
         {
         bldr.append(", $language: \"");
         bldr.append(tp.getCode());
         bldr.append('"');
         }

      //accommodate $caseSensitive
      if(caseSensitiveButton.getSelection())
         bldr.append(", $caseSensitive: true");

      //accommodate $diacriticSensitive
      if(diacriticButton.getSelection())
         bldr.append(", $diacriticSensitive: true");

      // Closes the $text object; the clause carries no outer braces and no field key, and
      // unchecked options add nothing.
      bldr.append(" }");

      return bldr.toString();
      }


   @Override
   public void setEnabled(boolean enabled)
      {
      // The option widgets follow the row's enabled state before the inherited controls are
      // handled; the type button is then disabled again so the type stays STRING whatever the
      // super call does.
      if(!SwtUtils.isNullOrDisposed(languageCombo))
         languageCombo.setEnabled(enabled);

      if(!SwtUtils.isNullOrDisposed(caseSensitiveButton))
         caseSensitiveButton.setEnabled(enabled);

      if(!SwtUtils.isNullOrDisposed(diacriticButton))
         diacriticButton.setEnabled(enabled);

      //delegate to super method
      super.setEnabled(enabled);

      //force use of String (not changeable)
      if(!SwtUtils.isNullOrDisposed(typeButton))
         typeButton.setEnabled(false);
      }
   }
