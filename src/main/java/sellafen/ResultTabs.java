/*
 * Builds the results panel, an item strip above a tab folder with Charts, Statistics and Comments
 * tabs, and shows one DocItem at a time in it. showItem clears the charts pane and, depending on
 * whether the item is a document node or a field summary, adds a header, a type chart and
 * per-statistic charts through ChartBuilderVisitor, hands the item to the strip model and writes
 * the statistics report. The shown item is shared state: comment edits write to it and the copy
 * button renders its report as text. showItem on a document node uses the result stored by the
 * last showResult.
 */
package sellafen;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DataFormat;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.distribution.DistributionChart;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.docsview.FieldTypeIcons;
import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;
import t3.utils.gui.chart.StackedChartPanel;
import t3.utils.gui.chart.TooltipHelper;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ResultTabs {
    //
    // data
    //
    static final double CHART_WIDTH = SwtUtils.scaleX(300);

    /**
     * Chart sizes are scaled for display density and passed to the DistributionChart that draws
     * every chart.
     */
    private final static double CHART_HEIGHT = SwtUtils.scaleY(400);

	
    //
    // UI
    //
    private StackedChartPanel chartArea;
    /**
     * Two-column composite inside the scrolling Statistics tab.
     */
    Composite statsContent;

    private final Composite root;
	/**
	 * Model shared by the ItemStrip, which draws it, and the InspectorListener, which reacts to
	 * its changes.
	 */
	final FieldTreeModel strip = new FieldTreeModel(this);
    private AnalysisResult currentResult;
    Text commentText;
    /**
     * Item now displayed; comment edits and the copy action act on it, and it stays null until the
     * first item is shown.
     */
    private DocItem currentItem;
    /**
     * Told about every comment change through visitElement.
     */
    private NodeVisitor host;
    final TabFolder tabFolder; 
    private final TabItem commentsTab;

    final DistributionChart renderer;

    public static final String NOT_SET = "Not set";
    static Font titleFont;
    static Font valueFont;

    public static String shorten(String name) {
        return TextUtils.truncateWithRemainder(name, 40);
    }

    /**
     * The strip is created before the tab folder, so the one-column layout places it on top.
     */
    public ResultTabs(Composite parent, int style, NodeVisitor inspector) {
        this.renderer = new DistributionChart(CHART_WIDTH, CHART_HEIGHT);
        this.host = inspector;
        root = new Composite(parent, style);
        root.setLayout(LayoutBuilder.builder().columns(1).create());

        setupStrip(inspector);

        tabFolder = new TabFolder(root, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.builder().grab(true, true).create());

        //
        // Fill with tabs.
        //
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Charts");
        setupCharts(tabItem);

        tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Statistics");
        setupStatistics(tabItem);

        commentsTab = new TabItem(tabFolder, SWT.NONE);
        commentsTab.setText("Comments");
        setupComments(commentsTab);
    }

    private void setupComments(TabItem tabItem) {
        commentText = new Text(tabItem.getParent(), SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        tabItem.setControl(commentText);
        // SWT also fires this listener for the setText calls in showItem and showComments; both
        // assign currentItem first, so the loaded comment is written back to the same item and the
        // host is notified.
        commentText.addModifyListener(e -> {
            if (currentItem == null) {
                return;
            }
            currentItem.setComment(commentText.getText());
            host.visitElement(currentItem);            
        });
        // Selecting the Comments tab moves focus into the text field.
        tabItem.getParent().addSelectionListener(new TabSelectionAdapter(this, tabItem));
    }

    private void setupCharts(TabItem tabItem) {
        Composite composite = new Composite(tabItem.getParent(), SWT.NONE);
        composite.setLayout(LayoutBuilder.builder().columns(1).margins(10, 10).create());
        chartArea = SwtUtils.createFxScrollPane(composite, true, true, CHART_WIDTH);
        tabItem.setControl(composite);
    }

    private void setupStrip(NodeVisitor inspector) {
        // The local strip is the widget, while this.strip is its model.
        ItemStrip strip = new ItemStrip(root, 0, this.strip);
        strip.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        // The inspector listener acts only when the inspector is non-null.
        this.strip.addListener(new InspectorListener(this, inspector));
    }

    public void showResult(AnalysisResult result) {
        currentResult = result;
        // currentResult is stored before the root is shown because showDataset reads it.
        showItem(result.root);
    }

    public void showComments(DocItem item) {
        currentItem = item;
        commentText.setText(item.getComment());
        tabFolder.setSelection(commentsTab);
        // Focus is requested in a later UI-thread run, after the tab switch; the check covers the
        // widget being disposed in between.
        Display.getDefault().asyncExec(() -> {
            if (! commentText.isDisposed()) {
                commentText.setFocus();
            }
        });
        root.layout(true, true);
    }

	public void showItem(DocItem item) {
	    currentItem = item;
        commentText.setText(item.getComment());
        // The charts pane is emptied for every item; an item of any other type leaves it empty and
        // shows only its comment.
        chartArea.clear();
        if (item instanceof FieldNode) {
            FieldNode dataset = (FieldNode) item;
            showDataset(dataset, currentResult);
        } else if (item instanceof FieldSummary) {
            FieldSummary field = (FieldSummary) item;
            showField(field);
        }
        root.layout(true, true);
    }

    /**
     * A document view shows its header and type chart, adds the statistic charts of its only field
     * when it has exactly one, then passes the document to the strip model and writes its report.
     */
    private void showDataset(FieldNode dataset, AnalysisResult result) {
        showHeader(dataset, dataset);

        Optional<Region> chartView = renderer.buildTypeChart(dataset);
        // The type chart is titled from typeTitle, with an empty title when none is given.
        chartView.map(c -> withTitle(Optional.empty(), (String) DistributionChart.typeTitle(dataset).orElse(""), c)).ifPresent(this::addChartRegion);
        if (dataset.getFields().size() == 1) {
            FieldSummary field = (FieldSummary) dataset.getFields().stream().findFirst().get();
            buildCharts(field, (Consumer<Region>) this::addChartRegion);
        }
        strip.buildItems(dataset);
        new SwtReportWriter(this).describeDocument(dataset, result);
    }

    private void showField(FieldSummary field) {
        FieldNode dataset = field.getDocumentAncestor();
        // A field with no document ancestor gets no view, and the charts pane stays cleared.
        if (dataset == null) {
            return;
        }
        showHeader(field, dataset);
        Optional<Region> chartView = renderer.buildTypeChart(field);
        chartView.ifPresent(this::addChartRegion);
        buildCharts(field, (Consumer<Region>) this::addChartRegion);
        strip.buildItems(field);

        // Array element summaries get the element-type report and other fields the field-type
        // report; copyStatistics branches the same way.
        if (field.isArrayElementsSummary()) {
            new SwtReportWriter(this).describeElementType(field, dataset);
        }
        else {
            new SwtReportWriter(this).describeFieldType(field, dataset);
        }
    }

    /**
     * The field summary dispatches to the matching visit method of a fresh visitor bound to this
     * field and consumer.
     */
    public void buildCharts(FieldSummary field, Consumer consumer) {
        field.acceptVisitor(new ChartBuilderVisitor(this, consumer, field));
    }

    /**
     * The title names the document, shortened, rather than the field. For a field summary of type
     * MULTIPLE in document 'orders' it reads Inspecting field 'orders' of type 'Numeric'; other
     * types print their own name.
     */
    private void showHeader(DocItem item, FieldNode dataset) {
        String showName = shorten(dataset.getName());
        String showTitle = "Inspecting field '" + showName + "'";
        if (item instanceof FieldSummary) {
            FieldType type = ((FieldSummary) item).getType();
            String typeName = type == FieldType.MULTIPLE ? "Numeric" : type.toString();
            showTitle += " of type '" + typeName + "'";
        }
        Region header = ResultTabs.padded(new Insets(SwtUtils.scaleY(20)), ResultTabs.titleRow(Optional.empty(), showTitle, "-fx-font-size:1.7em;"));
        chartArea.addNode(header);
    }

    /**
     * Each chart is preceded by a centred separator, so the charts appear as separate blocks.
     */
    private void addChartRegion(Region region) {
        Separator separator = new Separator();
        separator.setHalignment(HPos.CENTER);
        separator.setPrefWidth(SwtUtils.scaleX(1000));
        chartArea.addRegion(separator);
        chartArea.addRegion(region);
    }

	/**
	 * Fields with more than 5000 values get a warning icon before the title; hovering shows a
	 * tooltip 20 scaled px right of the icon's right edge, level with its top.
	 */
	static Region wrapChart(String title, FieldSummary field, Region chart) {
        Optional<Node> icon = Optional.empty();
	    if (field.getCount() > 5000) {
            ImageView imprecise = new ImageView(FieldTypeIcons.loadFxImage("t3/solrinia/gui/chart-imprecise-icon-32x32.png"));
            imprecise.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                Bounds boundsInLocal = imprecise.getLayoutBounds();
                Point2D p = imprecise.localToScreen(new Point2D(boundsInLocal.getMaxX() + SwtUtils.scaleX(20), boundsInLocal.getMinY()));
                TooltipHelper.getInstance()
                    .show(imprecise, "This chart was built from only " + 5000 + " individual values and thus may not be entirely accurate.", p.getX(), p.getY());
            });
            icon = Optional.of(imprecise);
        }
        return withTitle(icon, title, chart);
    }

    /**
     * Stacks the nodes vertically in the order given.
     */
    static Region column(Node... nodes) {
        VBox panel = new VBox();
        Arrays.stream(nodes).forEach(panel.getChildren()::add);
        return panel;
    }

	static Region padded(Insets padding, Node node) {
		VBox panel = new VBox();
		panel.getChildren().add(node);
		panel.setPadding(padding);
		return panel;
	}

	/**
	 * Puts a 1.5em title row, with 10 scaled px below it, above the node and pads the whole block
	 * by 20 scaled px.
	 */
	private static Region withTitle(Optional<Node> icon, String title, Node node) {
		VBox panel = new VBox();
		GridPane titleRow = titleRow(icon, title, "-fx-font-size:1.5em;");
		titleRow.setPadding(new Insets(0, 0, SwtUtils.scaleY(10), 0));
        panel.getChildren().add(titleRow);
		panel.getChildren().add(node);
		panel.setPadding(new Insets(SwtUtils.scaleX(20)));
		return panel;
	}

    /**
     * Column 0 holds the icon or an empty HBox, so the title always sits in column 1. Column 0 is
     * at least 1.2 icon widths, 38.4 px for a 32 px icon at scale 1, and column 1 takes 90 percent
     * of the width.
     */
    private static GridPane titleRow(Optional<Node> icon, String title, String fontStyle) {
        GridPane titleRow = new GridPane();
        int iconWidth = SwtUtils.scaleX(32);

        javafx.scene.text.Text titleText = new javafx.scene.text.Text();
        titleText.setText(title);
        titleText.setStyle(fontStyle);

        if (icon.isPresent()) {
            ((ImageView) icon.get()).maxWidth(iconWidth);
            ((ImageView) icon.get()).maxHeight(iconWidth);
            ((ImageView) icon.get()).setFitWidth(iconWidth);
            ((ImageView) icon.get()).setFitHeight(iconWidth);
            titleRow.add(icon.get(), 0, 0);
            titleRow.add(titleText, 1, 0);
        }
        else {
            titleRow.add(new HBox(), 0, 0);
            titleRow.add(titleText, 1, 0);
        }

        double iconMinimum = iconWidth * 1.2;
        ColumnConstraints c1 = new ColumnConstraints();
        c1.setMinWidth(iconMinimum);
        c1.setHalignment(HPos.CENTER);
        titleRow.getColumnConstraints().add(c1);

        ColumnConstraints c2 = new ColumnConstraints();
        c2.setPercentWidth(90);
        c2.setHalignment(HPos.CENTER);
        titleRow.getColumnConstraints().add(c2);

        titleRow.setPadding(new Insets(0, 0, 0, 0));
        return titleRow;
    }

    private void setupStatistics(TabItem tabItem) {
        Composite composite = new Composite(tabItem.getParent(), SWT.NONE);
        composite.setLayout(LayoutBuilder.builder().columns(1).margins(10, 10).create());
        
        // On macOS the composite and the stats content are painted white.
        if (OperatingSystem.isMac()) {
        	composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        }

        ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.builder().grab(true, false).create());

        ToolItem ti_copy = new ToolItem(toolBar, SWT.PUSH);
        ti_copy.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
        ti_copy.setToolTipText("Copy the statistics below into clipboard");
        ti_copy.addSelectionListener(new CopyStatsAdapter(this));

        // The scroll container stretches its content in both directions to fill the view.
        ScrolledComposite statsScrollContainer = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
        statsScrollContainer.setExpandHorizontal(true);
        statsScrollContainer.setExpandVertical(true);
        final GridData scscd = GridDataBuilder.builder().grab(true, true).create();
        statsScrollContainer.setLayoutData(scscd);
        
        statsContent = new Composite(statsScrollContainer, SWT.NONE);
        statsContent.setLayout(LayoutBuilder.builder().columns(2).margins(SwtUtils.scaleX(10), SwtUtils.scaleY(10)).create());

        if (OperatingSystem.isMac()) {
        	statsContent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        }

        statsScrollContainer.setContent(statsContent);
        tabItem.setControl(composite);
        composite.layout();
    }

    /**
     * Does nothing before an item is shown; otherwise it calls the same describe methods as the
     * Statistics tab, but on a text writer.
     */
    final void copyStatistics() {
        if (currentItem == null) {
            return;
        }

        TextReportWriter textWriter = new TextReportWriter(this);
        if (currentItem instanceof FieldNode) {
            textWriter.describeDocument((FieldNode) currentItem, currentResult);
        } else if (currentItem instanceof FieldSummary) {
            FieldSummary field = (FieldSummary) currentItem;
            if (field.isArrayElementsSummary()) {
                textWriter.describeElementType(field, field.getDocumentAncestor());
            }
            else {
                textWriter.describeFieldType(field, field.getDocumentAncestor());
            }
        }

        // The text goes to the system clipboard as plain text only, replacing its previous
        // content.
        final Map<DataFormat, Object> content = ImmutableMap.<DataFormat, Object>builder().put(DataFormat.PLAIN_TEXT, textWriter.text.toString()).build();
        Clipboard.getSystemClipboard().setContent(content);
 	}
}
