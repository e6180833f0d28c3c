// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Checks the records of an operation; a fatal message stops the operation.
 */
public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private final List<String> fatalMessages = new ArrayList<>();

    public abstract void validate();

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fatalMessages.add(message);
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public List<String> getFatalMessages() {
        return fatalMessages;
    }
}
