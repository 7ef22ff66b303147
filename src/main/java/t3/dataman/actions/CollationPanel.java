/*
 * Lets the user build a MongoDB collation in an SWT panel: a checkbox turns custom collation on or
 * off, and each option row pairs a label with a combo whose display texts map to BSON values kept
 * in collationDocument. ComboSelectionListener writes combo choices into that document, and
 * setCollation loads an outside document and runs every refresher so the widgets match it.
 * getCollation returns the document as a BasicDBObject only while enabled, and notifyListeners
 * passes that result to each change listener. The last enabled document is kept statically so
 * later panels start from it, and toCollation turns a result into a driver Collation.
 */
package t3.dataman.actions;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.bson.BsonBoolean;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonNull;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class CollationPanel extends Composite {

  /**
   * Field names of a collation document; the same keys are used in the BSON document, in the
   * BasicDBObject results, and by toCollation.
   */
  public static final String localeKey = "locale";
  public static final String strengthKey = "strength";
  public static final String caseLevelKey = "caseLevel";
  public static final String caseFirstKey = "caseFirst";
  public static final String numericOrderingKey = "numericOrdering";
  public static final String alternateKey = "alternate";
  public static final String maxVariableKey = "maxVariable";
  public static final String backwardsKey = "backwards";
  public static final String normalizationKey = "normalization";
  /**
   * Shared by every panel in the process: each new panel clones it as its starting values, and
   * getCollation replaces it whenever it runs while enabled.
   */
  private static BsonDocument cachedDocument = new BsonDocument();
  /**
   * Whether custom collation is on; getCollation returns empty while false. CustomToggleListener
   * sets it from the checkbox, and setCollation sets it from whether a document was passed.
   */
  boolean enabled = false;
  /**
   * Initialized before the constructor body runs, so the first refresh inside addOptionCombo
   * already sees the cached values. It holds only options that are set, since a "(not set)" choice
   * removes the key, and ComboSelectionListener writes to it directly.
   */
  final BsonDocument collationDocument = cachedDocument.clone();
  /**
   * A HashSet, so a listener added twice is kept once and listeners are called in no defined
   * order.
   */
  private final Set<Consumer<Optional<BasicDBObject>>> changeListeners = new HashSet<>();
  /**
   * One refresher syncs the checkbox and the enabled state of the option controls, plus one per
   * combo; being a HashSet, they run in no defined order.
   */
  private final Set<Runnable> refreshers = new HashSet<>();
  /**
   * Display text to locale value, in insertion order, which is also the order of the combo items.
   * There is no "(not set)" entry, so an absent or unknown locale falls back to the first item,
   * en_US.
   */
  private static final Map<String, BsonValue> localeOptions = ImmutableMap.<String, BsonValue>builder()
      .put("en_US - English (United States)", new BsonString("en_US"))
      .put("en_US_POSIX - English (United States, Computer)", new BsonString("en_US_POSIX"))
      .put("en - English", new BsonString("en"))
      .put("af - Afrikaans", new BsonString("af"))
      .put("sq - Albanian", new BsonString("sq"))
      .put("am - Amharic", new BsonString("am"))
      .put("ar - Arabic", new BsonString("ar"))
      .put("ar@collation=compat - Arabic", new BsonString("ar@collation=compat"))
      .put("hy - Armenian", new BsonString("hy"))
      .put("as - Assamese", new BsonString("as"))
      .put("az - Azeri", new BsonString("az"))
      .put("az@collation=search - Azeri", new BsonString("az@collation=search"))
      .put("bn - Bengali", new BsonString("bn"))
      .put("be - Belarusian", new BsonString("be"))
      .put("bn@collation=traditional- Bengali", new BsonString("bn@collation=traditional"))
      .put("bs - Bosnian", new BsonString("bs"))
      .put("bs@collation=search - Bosnian", new BsonString("bs@collation=search"))
      .put("bs_Cyrl - Bosnian (Cyrillic)", new BsonString("bs_Cyrl"))
      .put("bg - Bulgarian", new BsonString("bg"))
      .put("my - Burmese", new BsonString("my"))
      .put("ca - Catalan", new BsonString("ca"))
      .put("ca@collation=search - Catalan", new BsonString("ca@collation=search"))
      .put("chr - Cherokee", new BsonString("chr"))
      .put("zh - Chinese", new BsonString("zh"))
      .put("zh@collation=big5han - Chinese", new BsonString("zh@collation=big5han"))
      .put("zh@collation=gb2312han - Chinese", new BsonString("zh@collation=gb2312han"))
      .put("zh@collation=pinyin - Chinese", new BsonString("zh@collation=pinyin"))
      .put("zh@collation=unihan - Chinese", new BsonString("zh@collation=unihan"))
      .put("zh@collation=zhuyin - Chinese", new BsonString("zh@collation=zhuyin"))
      .put("zh_Hant - Chinese (Traditional)", new BsonString("zh_Hant"))
      .put("zh_Hant@collation=stroke - Chinese (Traditional)", new BsonString("zh_Hant@collation=stroke"))
      .put("hr - Croatian", new BsonString("hr"))
      .put("hr@collation=search - Croatian", new BsonString("hr@collation=search"))
      .put("cs - Czech", new BsonString("cs"))
      .put("cs@collation=search - Czech", new BsonString("cs@collation=search"))
      .put("da - Danish", new BsonString("da"))
      .put("da@collation=search - Danish", new BsonString("da@collation=search"))
      .put("nl - Dutch", new BsonString("nl"))
      .put("dz - Dzongkha", new BsonString("dz"))
      .put("eo - Esperanto", new BsonString("eo"))
      .put("et - Estonian", new BsonString("et"))
      .put("ee - Ewe", new BsonString("ee"))
      .put("fo - Faroese", new BsonString("fo"))
      .put("fil - Filipino", new BsonString("fil"))
      .put("fi_FI - Finnish", new BsonString("fi_FI"))
      .put("fi_FI@collation=search - Finnish", new BsonString("fi_FI@collation=search"))
      .put("fi_FI@collation=traditional - Finnish", new BsonString("fi_FI@collation=traditional"))
      .put("fr - French", new BsonString("fr"))
      .put("fr_CA - French (Canada)", new BsonString("fr_CA"))
      .put("gl - Galician", new BsonString("gl"))
      .put("gl@collation=search - Galician", new BsonString("gl@collation=search"))
      .put("ka - Georgian", new BsonString("ka"))
      .put("de - German", new BsonString("de"))
      .put("de@collation=search - German", new BsonString("de@collation=search"))
      .put("de@collation=eor - German", new BsonString("de@collation=eor"))
      .put("de@collation=phonebook - German", new BsonString("de@collation=phonebook"))
      .put("de_AT - German (Austria)", new BsonString("de_AT"))
      .put("de_AT@collation=phonebook - German (Austria)", new BsonString("de_AT@collation=phonebook"))
      .put("el - Greek", new BsonString("el"))
      .put("gu - Gujarati", new BsonString("gu"))
      .put("ha - Hausa", new BsonString("ha"))
      .put("haw - Hawaiian", new BsonString("haw"))
      .put("he - Hebrew", new BsonString("he"))
      .put("he@collation=search - Hebrew", new BsonString("he@collation=search"))
      .put("hi - Hindi", new BsonString("hi"))
      .put("hu - Hungarian", new BsonString("hu"))
      .put("is - Icelandic", new BsonString("is"))
      .put("is@collation=search - Icelandic", new BsonString("is@collation=search"))
      .put("ig - Igbo", new BsonString("ig"))
      .put("smn - Inari Sami", new BsonString("smn"))
      .put("smn@collation=search - Inari Sami", new BsonString("smn@collation=search"))
      .put("id - Indonesian", new BsonString("id"))
      .put("ga - Irish", new BsonString("ga"))
      .put("it - Italian", new BsonString("it"))
      .put("ja - Japanese", new BsonString("ja"))
      .put("ja@collation=unihan - Japanese", new BsonString("ja@collation=unihan"))
      .put("kl - Kalaallisut", new BsonString("kl"))
      .put("kl@collation=search - Kalaallisut", new BsonString("kl@collation=search"))
      .put("kn - Kannada", new BsonString("kn"))
      .put("kn@collation=traditional - Kannada", new BsonString("kn@collation=traditional"))
      .put("kk - Kazakh", new BsonString("kk"))
      .put("km - Khmer", new BsonString("km"))
      .put("kok - Konkani", new BsonString("kok"))
      .put("ko - Korean", new BsonString("ko"))
      .put("ko@collation=search - Korean", new BsonString("ko@collation=search"))
      .put("ko@collation=searchjl - Korean", new BsonString("ko@collation=searchjl"))
      .put("ko@collation=unihan - Korean", new BsonString("ko@collation=unihan"))
      .put("ky - Kyrgyz", new BsonString("ky"))
      .put("lkt - Lakota", new BsonString("lkt"))
      .put("lo - Lao", new BsonString("lo"))
      .put("lv - Latvian", new BsonString("lv"))
      .put("ln - Lingala", new BsonString("ln"))
      .put("ln@collation=phonetic - Lingala", new BsonString("ln@collation=phonetic"))
      .put("lt - Lithuanian", new BsonString("lt"))
      .put("dsb - Lower Sorbian", new BsonString("dsb"))
      .put("lb - Luxembourgish", new BsonString("lb"))
      .put("mk - Macedonian", new BsonString("mk"))
      .put("ms - Malay", new BsonString("ms"))
      .put("ml - Malayalam", new BsonString("ml"))
      .put("mt - Maltese", new BsonString("mt"))
      .put("mr - Marathi", new BsonString("mr"))
      .put("mn - Mongolian", new BsonString("mn"))
      .put("ne - Nepali", new BsonString("ne"))
      .put("se - Northern Sami", new BsonString("se"))
      .put("se@collation=search - Northern Sami", new BsonString("se@collation=search"))
      .put("nb - Norwegian Bokm\u00E5l", new BsonString("nb"))
      .put("nb@collation=search - Norwegian Bokm\u00E5l", new BsonString("nb@collation=search"))
      .put("nn - Norwegian Nynorsk", new BsonString("nn"))
      .put("nn@collation=search - Norwegian Nynorsk", new BsonString("nn@collation=search"))
      .put("or - Oriya", new BsonString("or"))
      .put("om - Oromo", new BsonString("om"))
      .put("ps - Pashto", new BsonString("ps"))
      .put("fa - Persian", new BsonString("fa"))
      .put("fa_AF - Persian (Afghanistan)", new BsonString("fa_AF"))
      .put("pl - Polish", new BsonString("pl"))
      .put("pt - Portuguese", new BsonString("pt"))
      .put("pa - Punjabi", new BsonString("pa"))
      .put("ro - Romanian", new BsonString("ro"))
      .put("ru - Russian", new BsonString("ru"))
      .put("sr - Serbian", new BsonString("sr"))
      .put("sr_Latn - Serbian (Latin)", new BsonString("sr_Latn"))
      .put("sr_Latn@collation=search - Serbian (Latin)", new BsonString("sr_Latn@collation=search"))
      .put("si - Sinhala", new BsonString("si"))
      .put("si@collation=dictionary - Sinhala", new BsonString("si@collation=dictionary"))
      .put("sk - Slovak", new BsonString("sk"))
      .put("sk@collation=search - Slovak", new BsonString("sk@collation=search"))
      .put("sl - Slovenian", new BsonString("sl"))
      .put("es - Spanish", new BsonString("es"))
      .put("es@collation=search - Spanish", new BsonString("es@collation=search"))
      .put("es@collation=traditional - Spanish", new BsonString("es@collation=traditional"))
      .put("sw - Swahili", new BsonString("sw"))
      .put("sv - Swedish", new BsonString("sv"))
      .put("sv@collation=search - Swedish", new BsonString("sv@collation=search"))
      .put("ta - Tamil", new BsonString("ta"))
      .put("te - Telugu", new BsonString("te"))
      .put("th - Thai", new BsonString("th"))
      .put("bo - Tibetan", new BsonString("bo"))
      .put("to - Tongan", new BsonString("to"))
      .put("tr - Turkish", new BsonString("tr"))
      .put("tr@collation=search - Turkish", new BsonString("tr@collation=search"))
      .put("uk - Ukrainian", new BsonString("uk"))
      .put("hsb - Upper Sorbian", new BsonString("hsb"))
      .put("ur - Urdu", new BsonString("ur"))
      .put("ug - Uyghur", new BsonString("ug"))
      .put("vi - Vietnamese", new BsonString("vi"))
      .put("vi@collation=traditional - Vietnamese", new BsonString("vi@collation=traditional"))
      .put("wae - Walser", new BsonString("wae"))
      .put("cy - Welsh", new BsonString("cy"))
      .put("yi - Yiddish", new BsonString("yi"))
      .put("yi@collation=search - Yiddish", new BsonString("yi@collation=search"))
      .put("yo - Yoruba", new BsonString("yo"))
      .put("zu - Zulu", new BsonString("zu"))
      .build();
  /**
   * "(not set)" maps to BsonNull, which removes the key from the document; the other entries are
   * the only strength values toBsonDocument accepts.
   */
  private static final Map<String, BsonValue> strengthOptions = ImmutableMap.<String, BsonValue>builder()
      .put("(not set)", new BsonNull())
      .put("1 - Comparisons of the base characters only.", new BsonInt32(1))
      .put("2 - Comparisons up to secondary differences such as diacritics.", new BsonInt32(2))
      .put("3 - Comparisons up to tertiary differences, such as case and letter variants.", new BsonInt32(3))
      .put("4 - Limited for specific use case to consider punctuation.", new BsonInt32(4))
      .put("5 - Identical Level. Limited for specific use case of tie breaker.", new BsonInt32(5))
      .build();
  /**
   * Allowed caseFirst strings; toBsonDocument drops any other value.
   */
  private static final Map<String, BsonValue> caseFirstOptions = ImmutableMap.<String, BsonValue>builder()
      .put("(not set)", new BsonNull())
      .put("upper - Uppercase sorts before lowercase.", new BsonString("upper"))
      .put("lower - Lowercase sorts before uppercase.", new BsonString("lower"))
      .put("off - Default value.", new BsonString("off"))
      .build();
  /**
   * Allowed alternate strings; toBsonDocument drops any other value.
   */
  private static final Map<String, BsonValue> alternateOptions = ImmutableMap.<String, BsonValue>builder()
      .put("(not set)", new BsonNull())
      .put("non-ignorable - Whitespace and punctuation are considered base characters.", new BsonString("non-ignorable"))
      .put("shifted - Whitespace and punctuation are not considered base characters.", new BsonString("shifted"))
      .build();
  /**
   * Allowed maxVariable strings; toBsonDocument drops any other value.
   */
  private static final Map<String, BsonValue> maxVariableOptions = ImmutableMap.<String, BsonValue>builder()
      .put("(not set)", new BsonNull())
      .put("punct - Both whitespaces and punctuation are \"ignorable\".", new BsonString("punct"))
      .put("space - Whitespace is \"ignorable\".", new BsonString("space"))
      .build();

  public CollationPanel(Composite parent, int style) {
    super(parent, style);
    // Two columns, so the checkbox and the option composite each span a full row, and inside the
    // composite every label sits beside its combo.
    setLayout(LayoutBuilder.newCompactBuilder().setMargins(0, 0).setColumnCount(2).create());
    final Button button = SwtUtils.createCheckbox(this);
    button.setText("Use custom collation");
    button.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setSpan(2, 1).create());
    // The checkbox has two selection listeners: one only calls onInteract, the other flips the
    // enabled flag and notifies change listeners.
    button.addFocusListener(new EditorFocusListener(this));
    button.addSelectionListener(new ButtonSelectionListener(this));
    final Composite composite_ = new Composite(this, SWT.NONE);
    button.addSelectionListener(new CustomToggleListener(this, button, composite_));
    // Used by setCollation to match the checkbox and the option controls to the enabled flag; user
    // toggles do this in CustomToggleListener instead.
    refreshers.add(() -> {
      button.setSelection(enabled);
      for (Control control : composite_.getChildren()) {
        control.setEnabled(enabled);
      }
    });
    composite_.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setSpan(2, 1).create());
    // The indented option area; the order of the calls below sets the row order.
    composite_.setLayout(LayoutBuilder.newCompactBuilder().setMargins(20, 5).setColumnCount(2).create());
    addOptionCombo(composite_, "Locale:", localeKey, localeOptions);
    addOptionCombo(composite_, "Strength:", strengthKey, strengthOptions);
    addBooleanCombo(composite_, "Use Case-Level", caseLevelKey);
    addOptionCombo(composite_, "Case-First:", caseFirstKey, caseFirstOptions);
    addBooleanCombo(composite_, "Numeric Ordering", numericOrderingKey);
    addOptionCombo(composite_, "Alternate:", alternateKey, alternateOptions);
    addOptionCombo(composite_, "Max-Variable:", maxVariableKey, maxVariableOptions);
    addBooleanCombo(composite_, "Backwards", backwardsKey);
    addBooleanCombo(composite_, "Normalization", normalizationKey);
    // Options start disabled because enabled starts false, even when the cached document already
    // holds values.
    for (Control control : composite_.getChildren()) {
      control.setEnabled(false);
    }
  }

  /**
   * Dummy method hook
   */
  public void onInteract() {
  }

  /**
   * Three states so a flag can be left out of the collation: "(not set)" removes the key, the
   * other two store a BsonBoolean.
   */
  private Combo addBooleanCombo(Composite composite, String labelText, String property) {
    return addOptionCombo(composite, labelText, property, ImmutableMap.<String, BsonValue>builder()
        .put("(not set)", new BsonNull())
        .put("false", new BsonBoolean(false))
        .put("true", new BsonBoolean(true))
        .build());
  }

  /**
   * Adds one label and combo row, fills the combo from the map's keys, and registers a refresher
   * that selects the item matching the document's value.
   */
  private Combo addOptionCombo(Composite composite, String labelText, String property, Map<String, BsonValue> options) {
    final Label label = new Label(composite, SWT.NONE);
    label.setText(labelText);
    final Combo combo = SwtUtils.createCombo(composite);
    combo.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
    // Items go in in map order, so the combo's item list matches the map's key order.
    options.forEach((k, v) -> combo.add(k));
    final ComboSelectionListener selectionListener = new ComboSelectionListener(this, combo, options, property);
    combo.addSelectionListener(selectionListener);
    combo.addFocusListener(new ComboFocusListener(this));
    // Absent keys read as BsonNull, which matches "(not set)". If no option matches, index 0 is
    // chosen: for locale that is en_US, so an absent locale becomes "en_US - English (United
    // States)" and is then written back as "en_US".
    final Runnable refresher = () -> {
      final BsonValue val = collationDocument.get(property, new BsonNull());
      combo.select(options.entrySet().stream()
          .filter(e -> Objects.equals(e.getValue(), val))
          .map(Map.Entry::getKey)
          .findFirst()
          .map(name -> Lists.newArrayList(combo.getItems()).indexOf(name))
          .orElse(0));
      // Writes the shown choice back into the document; the null event keeps this from notifying
      // listeners, so a refresh never triggers a notification for each combo.
      selectionListener.widgetSelected(null);
    };
    refreshers.add(refresher);
    // Run at once so a new combo reflects the values cloned from the cache, and so the default
    // locale is written into the document.
    refresher.run();
    return combo;
  }

  /**
   * Builds a driver Collation from a document returned by getCollation. Values must match
   * the casts (Integer strength, String names, Boolean flags), or a ClassCastException follows. An
   * absent key passes null and leaves that option unset.
   */
  public static Collation toCollation(BasicDBObject rawCollation) {
    // fromInt and fromString turn stored values into driver enums, for example strength 2 into its
    // CollationStrength; the Optional chain keeps a missing value from reaching them.
    return Collation.builder()
        .locale((String) rawCollation.get(localeKey))
        .collationStrength(Optional.ofNullable((Integer) rawCollation.get(strengthKey))
            .map(CollationStrength::fromInt)
            .orElse(null))
        .caseLevel((Boolean) rawCollation.get(caseLevelKey))
        .collationCaseFirst(Optional.ofNullable((String) rawCollation.get(caseFirstKey))
            .map(CollationCaseFirst::fromString)
            .orElse(null))
        .numericOrdering((Boolean) rawCollation.get(numericOrderingKey))
        .collationAlternate(Optional.ofNullable((String) rawCollation.get(alternateKey))
            .map(CollationAlternate::fromString)
            .orElse(null))
        .collationMaxVariable(Optional.ofNullable((String) rawCollation.get(maxVariableKey))
            .map(CollationMaxVariable::fromString)
            .orElse(null))
        .backwards((Boolean) rawCollation.get(backwardsKey))
        .normalization((Boolean) rawCollation.get(normalizationKey))
        .build();
  }

  /**
   * Returns empty while custom collation is off or when the document does not survive a round trip
   * through toBsonDocument.
   */
  public Optional<BasicDBObject> getCollation() {
    if (enabled) {
      // remembered as the starting values of panels created later
      cachedDocument = collationDocument.clone();
      // The document is converted through JSON into a BasicDBObject, the type the change listeners
      // and toCollation take.
      final BasicDBObject obj = BasicDBObject.parse(collationDocument.toJson());
      // toBsonDocument keeps only values present in the option maps, after stripping quotes, so
      // any value it would drop or rewrite makes the two objects differ and yields empty.
      final BasicDBObject reparsed = BasicDBObject.parse(toBsonDocument(obj).toJson());
      if (!obj.equals(reparsed)) {
        Logger.error("Integrity test for collation document serialization failed.");
        return Optional.empty();
      }
      return Optional.of(obj);
    }
    return Optional.empty();
  }

  private void refreshControls() {
    // Each combo refresher also writes its choice back into the document, so after this the
    // document holds exactly what the combos show.
    refreshers.forEach(Runnable::run);
  }

  final void notifyListeners() {
    // Computed once, so every listener receives the same Optional instance for this change.
    final Optional<BasicDBObject> updatedCollation = getCollation();
    changeListeners.forEach(l -> l.accept(updatedCollation));
  }

  public void addChangeListener(Consumer<Optional<BasicDBObject>> newListener) {
    changeListeners.add(newListener);
  }

  /**
   * Null turns custom collation off and leaves the document empty. Otherwise only the values
   * toBsonDocument accepts are loaded; for example strength 7 is dropped and the strength combo
   * shows "(not set)".
   */
  public void setCollation(BasicDBObject collation) {
    collationDocument.clear();
    if (collation != null) {
      enabled = true;
      collationDocument.putAll(toBsonDocument(collation));
    } else {
      enabled = false;
    }
    // Refresh comes before notify so listeners see the document after refreshers have applied
    // defaults such as the en_US locale.
    refreshControls();
    notifyListeners();
  }

  /**
   * Removes one pair of matching outer quotes: 'de' and "de" both become de, while a value with
   * unmatched quotes is returned as it is.
   */
  private String stripQuotes(String value) {
    if (value.startsWith("'") && value.endsWith("'") || value.startsWith("\"") && value.endsWith("\"")) {
      return value.substring(1, value.length() - 1);
    }
    return value;
  }

  /**
   * Copies only the known collation keys, keeping string and strength values that appear in the
   * option maps and every boolean flag as given. A value of another type than the cast expects
   * throws ClassCastException, and unknown keys are ignored.
   */
  private BsonDocument toBsonDocument(BasicDBObject basicDBObject) {
    final BsonDocument doc = new BsonDocument();
    Optional.ofNullable((String) basicDBObject.get(localeKey))
        .ifPresent(v -> {
          // Quotes are stripped before the lookup, so 'fr_CA' is accepted as fr_CA.
          final BsonString vv = new BsonString(stripQuotes(v));
          if (localeOptions.containsValue(vv)) {
            doc.put(localeKey, vv);
          }
        });
    Optional.ofNullable((Integer) basicDBObject.get(strengthKey))
        .ifPresent(v -> {
          // Only 1 to 5 are accepted, because the BsonNull entry can never equal a BsonInt32.
          final BsonInt32 vv = new BsonInt32(v);
          if (strengthOptions.containsValue(vv)) {
            doc.put(strengthKey, vv);
          }
        });
    Optional.ofNullable((String) basicDBObject.get(caseFirstKey))
        .ifPresent(v -> {
          final BsonString vv = new BsonString(stripQuotes(v));
          if (caseFirstOptions.containsValue(vv)) {
            doc.put(caseFirstKey, vv);
          }
        });
    // Boolean flags are copied without a lookup, since all three states of their combos are always
    // valid.
    Optional.ofNullable((Boolean) basicDBObject.get(caseLevelKey))
        .ifPresent(v -> doc.put(caseLevelKey, new BsonBoolean(v)));
    Optional.ofNullable((Boolean) basicDBObject.get(numericOrderingKey))
        .ifPresent(v -> doc.put(numericOrderingKey, new BsonBoolean(v)));
    Optional.ofNullable((String) basicDBObject.get(alternateKey))
        .ifPresent(v -> {
          final BsonString vv = new BsonString(stripQuotes(v));
          if (alternateOptions.containsValue(vv)) {
            doc.put(alternateKey, vv);
          }
        });
    Optional.ofNullable((String) basicDBObject.get(maxVariableKey))
        .ifPresent(v -> {
          final BsonString vv = new BsonString(stripQuotes(v));
          if (maxVariableOptions.containsValue(vv)) {
            doc.put(maxVariableKey, vv);
          }
        });
    Optional.ofNullable((Boolean) basicDBObject.get(backwardsKey))
        .ifPresent(v -> doc.put(backwardsKey, new BsonBoolean(v)));
    Optional.ofNullable((Boolean) basicDBObject.get(normalizationKey))
        .ifPresent(v -> doc.put(normalizationKey, new BsonBoolean(v)));
    return doc;
  }
}
