package com.brarovan.zajiang.bean;

/**
 * One data-dictionary entry (vehicle type or career): no is the code, name the label, defname the
 * label of the definition. isSelect is screen state only.
 */
public class CarInfo {

    private String no;
    private String name;
    private String defname;
    private boolean isSelect;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefname() {
        return defname;
    }

    public void setDefname(String defname) {
        this.defname = defname;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
