// Stand-in for the base app's date attribute of a roster day.
package kd.wtc.wtbs.common.enums;

public enum DateAttribute {

    WORKDAY("1", "工作日"), RESTDAY("2", "休息日"), HOLIDAY("3", "节假日");

    private final String code;
    private final String name;

    DateAttribute(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static DateAttribute from(String code) {
        for (DateAttribute attribute : values()) {
            if (attribute.code.equals(code)) {
                return attribute;
            }
        }
        return null;
    }
}
