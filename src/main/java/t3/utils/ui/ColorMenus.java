/*
 * Builds a color submenu with named preset colors, each shown with a small tile, plus a separator
 * and a custom color item. Choosing a preset passes its color to the consumer. The custom item
 * hands the menu, supplier and consumer to ColorPickerListener. The class has only static members.
 */
package t3.utils.ui;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ColorUtils;
import t3.utils.gui.ImageCache;

public class ColorMenus {

    /**
     * The Default entry carries a null color, so choosing it passes null to the consumer. The
     * field is public and not final, and populateMenu reads it on each call, so reassigning it
     * changes menus built afterwards.
     */
    public static List<Pair<String, Color>> presets = Arrays.asList(
        new Pair<>("Default", null),
        new Pair<>("Red", ColorUtils.getColorByRgb(231, 52, 70)),
        new Pair<>("Gold", ColorUtils.getColorByRgb(188, 154, 102)),
        new Pair<>("Green", ColorUtils.getColorByRgb(31, 163, 86)),
        new Pair<>("Purple", ColorUtils.getColorByRgb(127, 80, 142)),
        new Pair<>("Blue", ColorUtils.getColorByRgb(23, 108, 214))
    );
    /**
     * Loaded once, when the class is initialized, and shared by every color menu.
     */
    public static final Image swatchImage = ImageCache.getImage("/t3/utils/fc/16x16/color_swatches.png");

    public static ActionMenuItem createColorMenu(Menu rootMenu, final Consumer<Color> consumer, final Supplier<Color> supplier) {

        final ActionMenuItem colorMenu = new ActionMenuItem(rootMenu, SWT.CASCADE);
        colorMenu.setText("Choose Color");
        colorMenu.setImage(swatchImage);

        // The submenu is created with rootMenu as its parent and attached to the cascade item
        // before it is filled.
        final Menu subMenu = new Menu(rootMenu);
        colorMenu.setMenu(subMenu);
        populateMenu(subMenu, consumer, supplier);
        return colorMenu;
    }

    public static void populateMenu(Menu colorMenu, final Consumer consumer, final Supplier supplier) {

        presets.forEach(p -> {
            Color color = p.getSecond();
            ActionMenuItem menuItem = new ActionMenuItem(colorMenu, SWT.PUSH);
            menuItem.setText(p.getFirst());
            menuItem.addSelectionListener(new ColorSelectionAdapter(consumer, color));
            // A 10 by 10 tile is made for each preset, including the null Default color.
            menuItem.setImage(ImageCache.createColorTile(color, 10, 10));
        });
        // The separator sets the custom color item apart from the presets.
        new MenuItem(colorMenu, SWT.SEPARATOR);
        MenuItem menuItem = new MenuItem(colorMenu, SWT.PUSH);
        menuItem.setText("Custom Color...");
        menuItem.addSelectionListener(new ColorPickerListener(colorMenu, supplier, consumer));
    }

    private ColorMenus() {
    }
}
