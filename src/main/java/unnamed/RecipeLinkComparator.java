package unnamed;

import java.util.Comparator;

/** Kolejność powiązań z recepturami: wg rodzaju, potem wg dokumentu. */
public class RecipeLinkComparator implements Comparator<RecipeLink> {

    public int compare(RecipeLink first, RecipeLink second) {
        int result = Integer.compare(first.getType(), second.getType());
        return result != 0 ? result : Integer.compare(first.getLinkedId(), second.getLinkedId());
    }
}
