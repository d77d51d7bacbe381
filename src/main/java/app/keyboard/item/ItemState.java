/*
 * Holds one item's label, ratio, enabled flag and a pair of int values, where resolveValue picks
 * alternateValue while enabled and defaultValue otherwise. value is a separate field, set only
 * through setValue and never read by resolveValue.
 */
package app.keyboard.item;

public class ItemState {
    /**
     * 定义当前状态
     */
    public int value;

    /**
     * 定义当前状态下的默认值
     */
    public int defaultValue;

    /**
     * 定义replace值
     */
    public int alternateValue;

    public String label;

    /**
     * 比例
     */
    public Float ratio;

    /**
     * 是否启动当前状态
     */
    public boolean enabled;

    /**
     * enabled starts false and value starts 0, so resolveValue returns defaultValue until
     * setEnabled(true) is called.
     */
    public ItemState(String label, Float ratio, int defaultValue, int alternateValue) {
        this.label = label;
        this.ratio = ratio;
        this.defaultValue = defaultValue;
        this.alternateValue = alternateValue;
    }

    /**
     * Example: defaultValue 3, alternateValue 7 and enabled true give 7; with enabled false the
     * result is 3.
     */
    public int resolveValue() {
        return isEnabled() ? getAlternateValue() : getDefaultValue();
    }

    public int getValue() {
        return value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public Float getRatio() {
        return ratio;
    }

    public int getAlternateValue() {
        return alternateValue;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAlternateValue(int alternateValue) {
        this.alternateValue = alternateValue;
    }
}
