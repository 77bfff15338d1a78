package com.a.a.b.a;

import com.a.a.c.a;
import com.a.a.t;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes through an adapter picked for the value's runtime type; reading always goes to the
 * wrapped adapter.
 */
final class m<T> extends t<T>
{
    private final com.a.a.e gson;
    private final t<T> typeAdapter;
    private final Type declaredType;

    m(com.a.a.e gson, t<T> typeAdapter, Type declaredType)
    {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
        this.declaredType = declaredType;
    }

    // Uses the value's runtime class when the declared type is Object, a type variable or a class.
    private Type resolveType(Type type, Object value)
    {
        if(value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class))
            return value.getClass();
        return type;
    }

    @Override
    public void a(com.a.a.d.c writer, T value)
            throws IOException
    {
        t adapter = typeAdapter;
        Type type = resolveType(declaredType, value);
        // Reference comparison: only a substituted runtime class triggers a new lookup through
        // gson.a.
        if(type != declaredType)
        {
            adapter = gson.a(a.get(type));
            // A looked-up i.a result gives way to the wrapped adapter unless the wrapped one is
            // also an i.a.
            if(adapter instanceof i.a && !(typeAdapter instanceof i.a))
                adapter = typeAdapter;
        }
        adapter.a(writer, value);
    }

    @Override
    public T b(com.a.a.d.a reader)
    {
        return typeAdapter.b(reader);
    }
}
