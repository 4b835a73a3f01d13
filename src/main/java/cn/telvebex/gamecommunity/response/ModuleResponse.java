/*
 * Wraps a single module and registers it for generic building under the type name "moduleList",
 * with the key "module" bound to mModule through a nested-resource attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

public class ModuleResponse extends Response {

    private Module mModule;

    public static ResourceClass getResourceClass(){
        ResourceClass resClass = new ResourceClass(ModuleResponse.class, "moduleList") {

            @Override
            public Resource factory() {
                return new ModuleResponse();
            }

        };
        resClass.getAttributes().put("module", new NestedAttribute(Module.class){

            // The cast checks the type at once: a value that is not a Module throws
            // ClassCastException here, while null is accepted and clears the field.
            @Override
            public void set(Resource obj, Resource val) {
                ((ModuleResponse)obj).mModule = (Module)val;
            }

            @Override
            public Resource get(Resource obj) {
                return ((ModuleResponse) obj).mModule;
            }
        });
        return resClass;
    }

    public void setModule(Module module){
        this.mModule = module;
    }
    public Module getModule(){return mModule;}
}
