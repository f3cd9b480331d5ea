package com.dorvavo.magclonerreader.textReaderUi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.v5.Article;

import java.util.ArrayList;

/**
 * Lists the stored articles of an issue ("id"); the chosen one opens in TextReaderActivity, whose
 * page result is handed on to the issue reader.
 */
public class TextReaderRoot extends BaseActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Article> articles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArticleDao dao = new ArticleDao(this);
        dao.open();
        articles = dao.getArticles(getIntent().getIntExtra("id", 0));
        dao.close();

        ArrayList<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.title != null ? article.title : String.valueOf(article.pageFrom));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Article> chosen = new ArrayList<>();
        chosen.add(articles.get(position));
        Intent intent = new Intent(this, TextReaderActivity.class);
        intent.putParcelableArrayListExtra("article", chosen);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }
}
