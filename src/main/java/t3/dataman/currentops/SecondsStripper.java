package t3.dataman.currentops;

import t3.utils.validation.TextValidator;

class SecondsStripper extends TextValidator {
    final CurrentOpsView panel;

    SecondsStripper(CurrentOpsView panel) {
        this.panel = panel;
    }

    // accepts the value also when it carries the " sec" unit suffix
    @Override
    public boolean isValid(String arg) {
        // Strips the four characters of " sec", so "5 sec" is checked as "5".
        return super.isValid(arg.endsWith(" sec") ? arg.substring(0, arg.length() - 4) : arg);
    }
}
