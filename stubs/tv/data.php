[
  {
    "id": 1,
    "name": "City Derby",
    "description": "The derby from the city stadium, live from kick-off.",
    "logo": "http://localhost:8000/logos/derby.png",
    "link": "http://localhost:8000/streams/derby.m3u8",
    "redirection": 1,
    "redirection_link": "",
    "time": "2026-12-16 18:00"
  },
  {
    "id": 2,
    "name": "Open Tennis Final",
    "description": "The final on the partner broadcaster's page.",
    "logo": "http://localhost:8000/logos/tennis.png",
    "link": "",
    "redirection": 0,
    "redirection_link": "http://localhost:8000/tennis.html",
    "time": "2026-12-16 20:00"
  },
  {
    "id": 3,
    "name": "Night Basketball",
    "description": "Late tip-off, played in the app.",
    "logo": "http://localhost:8000/logos/basketball.png",
    "link": "http://localhost:8000/streams/basketball.m3u8",
    "redirection": 1,
    "redirection_link": "",
    "time": "2026-12-16 22:30"
  }
]
