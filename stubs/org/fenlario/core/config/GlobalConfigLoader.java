// Stand-in for the platform's global config loading: defaults from @GlobalConfigDef before beans are made, rows in GlobalConfigVO once the database is up; answers APIUpdateGlobalConfigMsg.
package org.fenlario.core.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class GlobalConfigLoader extends AbstractService implements BeanFactoryPostProcessor, SmartInitializingSingleton, ApplicationContextAware {
    private static volatile GlobalConfigLoader instance;
    private final List<GlobalConfig> configs = new ArrayList<>();
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext ctx) {
        context = ctx;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        for (Field f : Platform.getReflections().getFieldsAnnotatedWith(GlobalConfigDef.class)) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getDeclaringClass().isAnnotationPresent(GlobalConfigDefinition.class)) {
                continue;
            }
            try {
                f.setAccessible(true);
                GlobalConfig c = (GlobalConfig) f.get(null);
                c.load(f.getAnnotation(GlobalConfigDef.class), f.getAnnotation(GlobalConfigValidation.class));
                configs.add(c);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void afterSingletonsInstantiated() {
        DatabaseFacade dbf = context.getBean(DatabaseFacade.class);
        for (GlobalConfig c : configs) {
            GlobalConfigVO vo = new GlobalConfigVO();
            vo.setCategory(c.getCategory());
            vo.setName(c.getName());
            vo.setValue(c.value());
            vo.setDefaultValue(c.getDefaultValue());
            dbf.persist(vo);
        }
        instance = this;
    }

    @Override
    public String getId() {
        return "globalConfig";
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIUpdateGlobalConfigMsg) {
            handle((APIUpdateGlobalConfigMsg) msg);
        } else {
            context.getBean(CloudBus.class).dealWithUnknownMessage(msg);
        }
    }

    // the config's own updateValue runs its validators and update extensions; a veto is the answer's error
    private void handle(APIUpdateGlobalConfigMsg msg) {
        APIUpdateGlobalConfigEvent evt = new APIUpdateGlobalConfigEvent(msg.getId());
        GlobalConfig config = configs.stream()
                .filter(c -> c.getCategory().equals(msg.getCategory()) && c.getName().equals(msg.getName())).findFirst().orElse(null);
        if (config == null) {
            evt.setError(Platform.argerr("no global config[category:%s, name:%s]", msg.getCategory(), msg.getName()));
        } else {
            try {
                config.updateValue(msg.getValue());
                evt.setInventory(GlobalConfigInventory.valueOf(row(config)));
            } catch (GlobalConfigException e) {
                evt.setError(Platform.argerr("global config[%s.%s] refuses [%s]: %s", config.getCategory(), config.getName(),
                        msg.getValue(), e.getMessage()));
            }
        }
        context.getBean(CloudBus.class).publish(evt);
    }

    static void stored(GlobalConfig c) {
        GlobalConfigLoader loader = instance;
        if (loader == null) {
            return;
        }
        SQL.New(GlobalConfigVO.class).eq(GlobalConfigVO_.category, c.getCategory()).eq(GlobalConfigVO_.name, c.getName())
                .set(GlobalConfigVO_.value, c.value()).update();
        GlobalConfigVO vo = row(c);
        if (vo == null) {
            return;
        }
        for (AfterUpdateClobalConfigExtensionPoint ext : loader.context.getBeansOfType(AfterUpdateClobalConfigExtensionPoint.class).values()) {
            ext.saveSaveEncryptAfterUpdateClobalConfig(GlobalConfigInventory.valueOf(vo));
        }
    }

    private static GlobalConfigVO row(GlobalConfig c) {
        return Q.New(GlobalConfigVO.class).eq(GlobalConfigVO_.category, c.getCategory()).eq(GlobalConfigVO_.name, c.getName()).find();
    }
}
