/*
 * Parses source text starting at the program rule and renders the resulting tree as an indented
 * text outline, one node per line, in depth-first order.
 */
package t3.utils.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

public final class ParseTreeDumper {
   public static String dumpTree(String text) {
      ParserFacade f = new ParserFacade(text);
      ProgramContext tree = f.getParser().program();
      StringBuilder sb = new StringBuilder();
      appendTree(tree, sb);
      return sb.toString();
   }

   // Writes the tree as an indented outline, walking it with an explicit stack of sibling lists.
   private static void appendTree(ParseTree target, StringBuilder targetText) {
      List<List<ParseTree>> stack = new ArrayList();
      List<ParseTree> add = new ArrayList();
      add.add(target);
      stack.add(add);

      while(!stack.isEmpty()) {
         List<ParseTree> top = (List)stack.get(stack.size() - 1);
         if (top.isEmpty()) {
            stack.remove(stack.size() - 1);
         } else {
            // Each stack entry holds the siblings still to print at one depth, and taking the
            // front keeps source order.
            ParseTree c = (ParseTree)top.remove(0);
            String tn = c.getClass().getSimpleName().replace("Context", "");
            tn = Character.toLowerCase(tn.charAt(0)) + tn.substring(1);
            String pre = "";

            // Adds one column per ancestor depth, with a bar when that depth still has siblings
            // waiting. For example, with an exhausted root list and one sibling pending below it,
            // a grandchild gets three spaces, then a bar, then its marker.
            for(int i = 0; i < stack.size() - 1; ++i) {
               pre = pre + (((List)stack.get(i)).size() > 0 ? "|  " : "   ");
            }

            // "'- " marks a last sibling. Terminal nodes print their text, and rule nodes print a
            // name such as "sourceElement".
            targetText.append(pre).append(top.isEmpty() ? "'- " : "|- ").append(tn.startsWith("terminal") ? c.getText() : tn).append("\n");
            if (c.getChildCount() > 0) {
               List<ParseTree> children = new ArrayList();

               for(int i = 0; i < c.getChildCount(); ++i) {
                  children.add(c.getChild(i));
               }

               // Pushing the children on top prints them before the remaining siblings, which
               // gives preorder; an emptied list is popped on a later pass.
               stack.add(children);
            }
         }
      }

   }
}
