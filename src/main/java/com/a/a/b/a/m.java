package com.a.a.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes through an adapter picked for the value's runtime type; reading always goes to the
 * wrapped adapter.
 */
final class m<T> extends TypeAdapter<T>
{
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;
    private final Type declaredType;

    m(Gson gson, TypeAdapter<T> typeAdapter, Type declaredType)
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
    public void write(JsonWriter writer, T value)
            throws IOException
    {
        TypeAdapter adapter = typeAdapter;
        Type type = resolveType(declaredType, value);
        // Reference comparison: only a substituted runtime class triggers a new lookup through
        // gson.getAdapter.
        if(type != declaredType)
        {
            adapter = gson.getAdapter(TypeToken.get(type));
            // A looked-up reflective adapter gives way to the wrapped adapter unless the wrapped one
            // is also reflective.
            if(adapter instanceof ReflectiveTypeAdapterFactory.Adapter && !(typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter))
                adapter = typeAdapter;
        }
        adapter.write(writer, value);
    }

    @Override
    public T read(JsonReader reader) throws IOException
    {
        return typeAdapter.read(reader);
    }
}
