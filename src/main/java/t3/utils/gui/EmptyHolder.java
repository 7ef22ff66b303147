package t3.utils.gui;

/** Empty class to hold nothing */
class EmptyHolder{};
