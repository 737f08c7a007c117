/*
 * Base class for greenDAO single-key DAO tests on entities with String primary keys; it supplies
 * random keys to the inherited test routines.
 */
package com.gardenor.afast.db.greendao.test;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.test.AbstractDaoTestSinglePk;

public abstract class AbstractDaoTestStringPk<D extends AbstractDao<T, String>, T> extends AbstractDaoTestSinglePk<D, T, String> {

    public AbstractDaoTestStringPk(Class<D> daoClass) {
        super(daoClass);
    }

    @Override
    protected String createRandomPk() {
        // Length is 1 to 30, and each char is 'a' plus 0–24, so only 'a' to 'y'. For example,
        // draws 2, 0, 24 give "ay".
        int length = 1 + random.nextInt(30);
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < length; j++) {
            builder.append((char) ('a' + random.nextInt(25)));
        }
        return builder.toString();
    }

}
