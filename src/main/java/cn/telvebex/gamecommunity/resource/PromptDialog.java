/*
 * Describes a prompt dialog: an action string, an icon, an icon key and a list of Param entries,
 * mapped under the resource name "promptDialog". The three text keys go straight to their fields.
 * "params" is an ArrayAttribute built with Param.class, so its list holds Param resources.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;

import java.util.List;

/**
 * 动态提示弹框
 * 
 */
public class PromptDialog extends Resource {

    private String mAction;
    private String mIcon;
    /**
     * Null until the "params" attribute or setParams assigns it; both store the given list itself,
     * so changes to it show through getParams.
     */
    private List<Param> mParams;
    private String mIconKey;
    
    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }
    
    public void setIconKey(String iconKey) {
        mIconKey = iconKey;
    }
    
    public String getIconKey() {
        return mIconKey;
    }

    public List<Param> getParams() {
        return mParams;
    }

    public void setParams(List<Param> params) {
        this.mParams = params;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(PromptDialog.class, "promptDialog") {
            @Override
            public Resource factory() {
                return new PromptDialog();
            }
        };
        klass.getAttributes().put("action", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((PromptDialog) resource).mAction = value;
            }

            @Override
            public String get(Resource resource) {
                return ((PromptDialog) resource).mAction;
            }
        });
        // The response key is "ico", not "icon", and it fills mIcon.
        klass.getAttributes().put("ico", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((PromptDialog) resource).mIcon = value;
            }

            @Override
            public String get(Resource resource) {
                return ((PromptDialog) resource).mIcon;
            }
        });
        klass.getAttributes().put("iconKey", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((PromptDialog) resource).mIconKey = value;
            }

            @Override
            public String get(Resource resource) {
                return ((PromptDialog) resource).mIconKey;
            }
        });
        // Param.class tells ArrayAttribute the element resource type; set keeps the list it
        // receives as mParams.
        klass.getAttributes().put("params", new ArrayAttribute(Param.class) {
            @Override
            public void set(Resource resource, List<?> values) {
                ((PromptDialog) resource).mParams = (List<Param> ) values;
            }

            @Override
            public List<? extends Resource> get(Resource resource) {
                return ((PromptDialog) resource).mParams;
            }
        });
        return klass;
    }
}
