/*
 * Wraps Sugar ORM's static lookups for one record class, which is passed as a Class object because
 * the generic type is erased at runtime.
 */
package com.valbetor.data;

import com.orm.SugarRecord;

import java.util.List;

public class DataBaseHelper<T extends SugarRecord> {

    final Class<T> typeParameterClass;

    public DataBaseHelper(Class<T> typeParameterClass) {
        this.typeParameterClass = typeParameterClass;
    }

    public T getById(long id) {
        return SugarRecord.findById(typeParameterClass, id);
    }

    public List<T> getAll() {
        return SugarRecord.listAll(typeParameterClass);
    }

    public void delete(long id) {
        T entity = getById(id);
        entity.delete();
    }

    public long save(T entity){
        entity.save();
        return entity.getId();
    }

    /**
     * The callback only changes the loaded entity in memory. Nothing here saves it, so the caller
     * must pass it to save.
     */
    public void update(long id, UpdateCallback<T> updateCallback) {
        T entity = getById(id);
        updateCallback.update(entity);
    }

    public interface UpdateCallback<T> {
        void update(T entity);
    }
}
