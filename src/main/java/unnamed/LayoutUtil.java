/*
 * Lays out a container's components as a grid of rows by columns with SpringLayout constraints,
 * sizing each column and row to its largest component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/** Układ składników pojemnika z SpringLayout w siatce. */
final class LayoutUtil {

    private LayoutUtil() {
    }

    /**
     * Siatka rows x cols składników w kolejności dodania: kolumna szeroka jak jej najszerszy
     * składnik, wiersz wysoki jak najwyższy; initX, initY to margines, xPad, yPad odstępy.
     */
    static void makeCompactGrid(Container parent, int rows, int cols, int initX, int initY, int xPad, int yPad) {
        // The parent must already use SpringLayout and hold at least rows times cols components,
        // otherwise the cast or cell fails.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring x = Spring.constant(initX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cell = layout.getConstraints(cell(parent, r, c, cols));
                cell.setX(x);
                cell.setWidth(width);
            }
            // Each column starts where the previous ended plus xPad: with initX 5, widths 40 and
            // 60 and xPad 4 the columns start at 5 and 49 and x ends at 113.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cell = layout.getConstraints(cell(parent, r, c, cols));
                cell.setY(y);
                cell.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        // Tying the parent's south and east edges to the final y and x makes its size cover the
        // whole grid, trailing padding included.
        SpringLayout.Constraints all = layout.getConstraints(parent);
        all.setConstraint(SpringLayout.SOUTH, y);
        all.setConstraint(SpringLayout.EAST, x);
    }

    private static Component cell(Container parent, int row, int col, int cols) {
        // Components fill the grid row by row: with 3 columns, row 1 column 2 is component 5.
        return parent.getComponent(row * cols + col);
    }
}
