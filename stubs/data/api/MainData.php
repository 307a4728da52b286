{
  "categories": {
    "title": "Categories",
    "icon": "tab_categories",
    "categories": [
      {"id": "1", "title": "Red", "thumbnail": "images/red.jpg", "content": [
        {"id": "101", "title": "Red", "image": "images/red.jpg", "hd_variant": "images/red.jpg", "thumb_variant": "images/red.jpg", "downloads": 3, "views": 10}
      ]},
      {"id": "2", "title": "Green", "thumbnail": "images/green.jpg", "content": [
        {"id": "102", "title": "Green", "image": "images/green.jpg", "hd_variant": "images/green.jpg", "thumb_variant": "images/green.jpg", "downloads": 1, "views": 4}
      ]}
    ]
  },
  "popular": {"id": "3", "title": "Popular", "icon": "tab_popular", "content": [
    {"id": "103", "title": "Blue", "image": "images/blue.jpg", "hd_variant": "images/blue.jpg", "thumb_variant": "images/blue.jpg", "downloads": 9, "views": 30},
    {"id": "104", "title": "Cyan", "image": "images/cyan.jpg", "hd_variant": "images/cyan.jpg", "thumb_variant": "images/cyan.jpg", "downloads": 7, "views": 21}
  ]},
  "random": {"id": "4", "title": "Random", "icon": "tab_random", "thumbnail": "images/yellow.jpg", "json_link": "{SERVER}api/random.php"}
}
