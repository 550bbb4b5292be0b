/*
 * Bundles one module's styling: a name, light and dark CardStyleRes, a list of DisplayAdaptConfig
 * and a version number. Fields are reached through getters and setters, and only
 * setDisplayAdaptConfigList and setVersion return this for chaining. equals and hashCode use all
 * five fields, while toString leaves out the config list.
 */
package com.transsion.telrinex.cardtemplate.bg;

import com.transsion.telrinex.cardtemplate.style.CardStyleRes;
import com.transsion.telrinex.cardtemplate.style.DisplayAdaptConfig;

import java.util.List;
import java.util.Objects;

/**
 * 样式资源文件
 */
public class ClientModuleRes {

    private String moduleName;
    private CardStyleRes lightRes;
    private CardStyleRes darkRes;
    private List<DisplayAdaptConfig> displayAdaptConfigList;
    private int version;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClientModuleRes that = (ClientModuleRes) o;
        // The config list is compared with List.equals, so the same configs in a different order
        // make two instances unequal.
        return version == that.version &&
                Objects.equals(moduleName, that.moduleName) &&
                Objects.equals(lightRes, that.lightRes) &&
                Objects.equals(darkRes, that.darkRes) &&
                Objects.equals(displayAdaptConfigList, that.displayAdaptConfigList);
    }

    public CardStyleRes getDarkRes() {
        return darkRes;
    }

    public List<DisplayAdaptConfig> getDisplayAdaptConfigList() {
        return displayAdaptConfigList;
    }

    public CardStyleRes getLightRes() {
        return lightRes;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals; an instance used as a map key must not have its
        // fields changed after it is inserted.
        return Objects.hash(moduleName, lightRes, darkRes, displayAdaptConfigList, version);
    }

    public void setDarkRes(CardStyleRes darkRes) {
        this.darkRes = darkRes;
    }

    public ClientModuleRes setDisplayAdaptConfigList(List<DisplayAdaptConfig> displayAdaptConfigList) {
        this.displayAdaptConfigList = displayAdaptConfigList;
        return this;
    }

    public void setLightRes(CardStyleRes lightRes) {
        this.lightRes = lightRes;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ClientModuleRes setVersion(int version) {
        this.version = version;
        return this;
    }

    @Override
    public String toString() {
        // displayAdaptConfigList is not printed here, so log output does not show differences in
        // it.
        return "ClientModuleRes{" +
                "moduleName='" + moduleName + '\'' +
                ", lightRes=" + lightRes +
                ", darkRes=" + darkRes +
                ", version=" + version +
                '}';
    }
}
