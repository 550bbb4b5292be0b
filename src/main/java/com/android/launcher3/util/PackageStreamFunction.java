/*
 * Stateless raw Function that casts its input to CloudFolderInfo.ListDTO and returns a stream of
 * its packageName, shaped for Stream.flatMap. An input that is not a ListDTO throws
 * ClassCastException.
 */
package com.android.launcher3.util;

import com.android.launcher3.model.CloudFolderInfo;

import java.util.function.Function;
import java.util.stream.Stream;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PackageStreamFunction implements Function {

    public static final PackageStreamFunction INSTANCE = new PackageStreamFunction();

    private PackageStreamFunction() {
    }

    @Override
    public final Object apply(Object o) {
        CloudFolderInfo.ListDTO listDTO = (CloudFolderInfo.ListDTO) o;
        return Stream.of(listDTO.packageName);
    }
}
