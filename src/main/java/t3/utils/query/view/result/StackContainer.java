/*
 * A Container with no behaviour of its own, which the default factory returns as its generic
 * container.
 */
package t3.utils.query.view.result;

import t3.utils.explain.node.Container;

public class StackContainer extends Container {
}
