// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

/**
 * Runs an operation: the entity's operation plug-ins for the key add validators, which check the records;
 * with no fatal message a "save" then saves them.
 */
public class OperationServiceHelper {

    /**
     * Returns the fatal messages (each also printed as "[fatal] ..." on standard output).
     */
    public static List<String> executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i]);
        }
        List<String> messages = new ArrayList<>();
        List<String> plugins = type == null ? null : type.getOperationPlugins().get(operationKey);
        for (String plugin : plugins == null ? new ArrayList<String>() : plugins) {
            AddValidatorsEventArgs args = new AddValidatorsEventArgs();
            try {
                ((AbstractOperationServicePlugIn) Class.forName(plugin).getDeclaredConstructor().newInstance()).onAddValidators(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make operation plug-in " + plugin, e);
            }
            for (AbstractValidator validator : args.getValidators()) {
                validator.setDataEntities(extended);
                validator.validate();
                messages.addAll(validator.getFatalMessages());
            }
        }
        for (String message : messages) {
            System.out.println("[fatal] " + message);
        }
        if (messages.isEmpty() && "save".equals(operationKey)) {
            SaveServiceHelper.save(dataEntities);
        }
        return messages;
    }
}
